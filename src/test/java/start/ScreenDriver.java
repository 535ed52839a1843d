package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.wxapi.WXEntryActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the app as a person would under Robolectric: starts a screen, lets the main looper and the
 * app's background requests run, follows each screen the app starts, and reads or saves what the
 * top screen or dialog shows.
 */
public final class ScreenDriver {
    /** Rx work running now off the main thread: among it, requests that wait for the server's reply. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(work -> () -> {
            RUNNING.incrementAndGet();
            try {
                work.run();
            } finally {
                RUNNING.decrementAndGet();
            }
        });
    }

    private Activity current;

    public Activity launch(Class<? extends Activity> screen) {
        current = Robolectric.buildActivity(screen).setup().get();
        return settle();
    }

    /**
     * Runs the main looper until the app is idle, starting every screen the app asked for. The
     * looper's clock moves on with each round, so delayed work (animations, auto refresh) runs too.
     * While the app's background work runs (a slow reply on a busy machine), the app is not idle.
     */
    public Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 15_000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                quiet = 0;
                continue;
            }
            if (RUNNING.get() == 0) {
                quiet++;
            }
            sleep();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the app started a screen that does not exist: " + intent, e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Activity current() {
        return current;
    }

    /**
     * Answers the picture picker that screen opened with pictures of the given names (copies of an
     * app image in screen's cache), as the picker hands them back, and lets the app settle.
     */
    public void pickPictures(Activity screen, String... names) throws Exception {
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File picture = new File(screen.getCacheDir(), name);
            Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/app_icon_record_reset.png").toPath()));
            LocalMedia picked = new LocalMedia();
            picked.setPath(picture.getPath());
            media.add(picked);
        }
        shadowOf(screen).receiveResult(current.getIntent(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, media));
        settle();
    }

    /** The dialog on top, or null when none shows (a closed screen's dialogs went with it). */
    public Dialog dialog() {
        // The newest dialog still showing: a loading dialog shown and hidden over another is passed.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (!dialog.isShowing()) {
                continue;
            }
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            Activity owner = context instanceof Activity ? (Activity) context : null;
            if (owner == null || !(owner.isFinishing() || owner.isDestroyed())) {
                return dialog;
            }
        }
        return null;
    }

    /** What a person sees on top: the showing dialog, else the current screen. */
    public View top() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    /** Clicks at a person's pace: a second passes first, so the app's double-click guard lets it through. */
    public void click(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = top().findViewById(id);
        if (view == null) {
            view = current.findViewById(id);
        }
        view.performClick();
        settle();
    }

    /** Clicks, at a person's pace, the nearest clickable view that holds a visible text view showing text. */
    public void clickText(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = withText(top(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing clickable shows " + text + " in " + texts(top()));
        }
        view.performClick();
        settle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(int id, String text) {
        View view = top().findViewById(id);
        if (view == null) {
            view = current.findViewById(id);
        }
        ((TextView) view).setText(text);
    }

    /** The first view of the given type under root, in layout order, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The item view of the first row of list, from position from on, that shows text (each row
     * scrolled into view), or null.
     */
    public static View row(RecyclerView list, int from, String text) {
        for (int p = from; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * WeChat's answer with code to the request the app started for WeChat, handed to the app's
     * entry screen as WeChat does.
     */
    public void answerWechat(Intent request, String code) {
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answer.state = new SendAuth.Req(request.getExtras()).state;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        int sdk = request.getIntExtra("_mmessage_sdkVersion", 0);
        app.startActivity(new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", answer.getType())
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", "")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("", sdk, "com.tencent.mm"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws root as it stands into a PNG file. */
    public static void savePng(View root, File file) throws Exception {
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
