package floatview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The floating window of a voice call while its screen is in the background: the other side's
 * avatar and the call time. While shown (run) it keeps the shared call time counting, one second
 * per tick, and shows it as mm:ss (h:mm:ss from an hour on); stop ends the count.
 */
public class FloatWindowState {
    private static final long TICK_MILLIS = 1000;

    public final View view;
    public final Bitmap avatar;
    public final AtomicLong callTime;
    public final String tag;
    public ImageView avatarView;
    public TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            callTime.addAndGet(TICK_MILLIS);
            showTime();
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public FloatWindowState(View view, Bitmap avatar, AtomicLong callTime, String tag) {
        this.view = view;
        this.avatar = avatar;
        this.callTime = callTime;
        this.tag = tag;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int size = (int) (48 * view.getResources().getDisplayMetrics().density);
            avatarView = new ImageView(view.getContext());
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (avatar != null) {
                avatarView.setImageBitmap(avatar);
            }
            group.addView(avatarView, new LinearLayout.LayoutParams(size, size));
            timeView = new TextView(view.getContext());
            timeView.setGravity(Gravity.CENTER);
            group.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        showTime();
    }

    public String getTag() {
        return tag;
    }

    /** The window shows: the call time counts on. */
    public void run() {
        if (running) {
            return;
        }
        running = true;
        showTime();
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /** The window hides or goes: the count stops. */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void showTime() {
        if (timeView == null) {
            return;
        }
        long seconds = callTime.get() / 1000;
        long hours = seconds / 3600;
        String text = hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        timeView.setText(text);
    }
}
