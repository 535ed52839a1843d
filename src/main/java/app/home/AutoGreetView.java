/*
 * Drives the auto-greet widget on the home screen: a GIF, a tip line and a start/stop button whose
 * look follows AutoGreetManager's state. Taps arrive through GreetIntroClick, GreetSettingClick
 * and GreetOperateClick, which call the static bridge methods here. ON_RESUME applies the cached
 * state and subscribes to AutoGreetStateChangedEvent on the manager's event bus. ON_PAUSE stops
 * the animation and unsubscribes, so state events reach the widget only while it is resumed. Every
 * request is bound to the owner's ON_DESTROY through AutoDispose, and its errors go to
 * TransferCallback.onFailure.
 */
package app.home;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.home.widget.AutoGreetIntroDialog;
import com.evdarex.sliao.ui.home.widget.AutoGreetRestrictDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import event.AutoGreetStateChangedEvent;

import app.locator.ServiceLocator;

import app.media.ImageLoader;

import model.GreetRestriction;

import app.navigation.ActivityNavigator;

import app.notification.AutoGreetManager;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.uber.autodispose.AutoDispose;

import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 打招呼
 */
public class AutoGreetView {
    /**
     * Shows the idle text set in stopGreeting, or the timer's greeting text with zero to three
     * trailing dots while greeting runs.
     */
    public TextView tipText;
    public ImageView operateIcon;
    public GifImageView gifView;
    /**
     * True between startAnimation and stopAnimation; both check it first, so repeating the current
     * state does nothing.
     */
    public boolean greeting;
    /**
     * Created by the first startTimer and reused afterwards; cancelTimer stops it but keeps it.
     */
    public CountDownTimer timer;

    /**
     * If root is not visible, the constructor returns before any view lookup or observer
     * registration, so the fields stay null and no lifecycle callback reaches this instance.
     */
    public AutoGreetView(LifecycleOwner lifecycleOwner, View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        gifView = root.findViewById(R.id.giv_greet);
        tipText = root.findViewById(R.id.tv_greet_tip);
        operateIcon = root.findViewById(R.id.iv_greet_operate);
        root.findViewById(R.id.iv_greet_info).setOnClickListener(new GreetIntroClick(this));
        root.findViewById(R.id.iv_greet_setting).setOnClickListener(new GreetSettingClick());
        operateIcon.setOnClickListener(new GreetOperateClick(this, lifecycleOwner));
        // 监听 onResume/onPause：刷新状态并注册/注销事件
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleChanged);
    }

    public static void onGreetInfoClick(AutoGreetView autoGreetView, View view) {
        autoGreetView.showIntro(view);
    }

    public static void onSettingClick(View view) {
        openChat(view);
    }

    public static void onOperateClick(AutoGreetView autoGreetView, LifecycleOwner lifecycleOwner, View view) {
        autoGreetView.onToggle(lifecycleOwner, view);
    }

    private void showIntro(View view) {
        showIntroDialog();
    }

    public static void openChat(View view) {
        ActivityNavigator.getInstance().openGreetSetting(ActivityUtils.getTopActivity());
    }

    /**
     * With state 0 the tap runs a chain in which each step needs the previous one to pass. The
     * first tap only shows the intro. Later taps check restrictions, then greet words, then start
     * greeting. Any other state stops greeting. The button's look is not changed here.
     */
    private void onToggle(LifecycleOwner lifecycleOwner, View view) {
        if (AutoGreetManager.getInstance().getAutoGreetState() == 0) {
            if (AutoGreetManager.getInstance().isIntroShown()) {
                // Startable is stopped before each request and started again in that request's
                // doFinally, which runs on success, error or disposal, so each stop has a matching
                // start.
                ServiceLocator.getInstance(Startable.class).stop();
                AutoGreetManager.getInstance().checkRestriction()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            ServiceLocator.getInstance(Startable.class).start();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(state -> {
                            // A restricted result ends the chain with a dialog built from this
                            // same GreetRestriction.
                            if (state.isRestricted()) {
                                showRestrictDialog(state);
                                return;
                            }
                            ServiceLocator.getInstance(Startable.class).stop();
                            AutoGreetManager.getInstance().checkGreetWords()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> {
                                        ServiceLocator.getInstance(Startable.class).start();
                                    })
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(e -> {
                                        // When checkGreetWords emits false the chain stops, and
                                        // the confirm dialog is shown instead; its only button
                                        // opens greet settings.
                                        if (!e) {
                                            showConfirmDialog();
                                            return;
                                        }
                                        ServiceLocator.getInstance(Startable.class).stop();
                                        // The emitted value is ignored; the widget changes only
                                        // through updateState, from onAutoGreetStateChanged or on
                                        // resume.
                                        AutoGreetManager.getInstance().startAutoGreet()
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(() -> {
                                                    ServiceLocator.getInstance(Startable.class).start();
                                                })
                                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                                    }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            } else {
                showIntroDialog();
            }
        } else {
            ServiceLocator.getInstance(Startable.class).stop();
            AutoGreetManager.getInstance().stopAutoGreet()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        ServiceLocator.getInstance(Startable.class).start();
                    })
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    private void onLifecycleChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // The result of this refresh is dropped, and updateState below reads getAutoGreetState
            // at once, without waiting for the refresh.
            AutoGreetManager.getInstance().refreshAutoGreetState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(source, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            updateState(AutoGreetManager.getInstance().getAutoGreetState());
            // ON_RESUME and ON_PAUSE alternate, so each register here is matched by the unregister
            // on pause and the subscriber is never registered twice.
            AutoGreetManager.getInstance().getEventBus().register(this);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            stopAnimation();
            AutoGreetManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * The cancel button is hidden and onCancel is empty, so confirming is the only action; it
     * dismisses the dialog and then opens greet settings on the top activity.
     */
    public final void showConfirmDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(ActivityUtils.getTopActivity());
        dialog.setTitleText(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_title));
        dialog.setContentText(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_content));
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_dialog_auto_greet_word_confirm));
        dialog.hideCancelButton();
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                ActivityNavigator.getInstance().openGreetSetting(ActivityUtils.getTopActivity());
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }

    /**
     * Returns at once when already greeting, so repeated running-state events do not restart the
     * GIF or the timer.
     */
    public final void startAnimation() {
        if (greeting) {
            return;
        }
        greeting = true;
        if (gifView.getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) gifView.getDrawable();
            drawable.start();
        }
        startTimer();
    }

    public final void startTimer() {
        cancelTimer();
        if (timer == null) {
            timer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // count is the number of whole seconds by which millisUntilFinished lies below
                    // Long.MAX_VALUE, taken mod 4. At 3000 ms below it is 3, giving three dots. At
                    // 4000 ms it is 4 % 4 = 0, so the text cycles through zero to three dots.
                    int count = (int) ((Long.MAX_VALUE - millisUntilFinished) / 1000L) % 4;
                    StringBuilder sb = new StringBuilder(Utils.getApp().getString(R.string.app_home_auto_greet_greeting));
                    for (int i = 0; i < count; ++i) {
                        sb.append(".");
                    }
                    tipText.setText(sb);
                }

                @Override
                public void onFinish() {

                }
            };
        }
        timer.start();
    }

    public final void stopAnimation() {
        if (!greeting) {
            return;
        }
        greeting = false;
        if (gifView.getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) gifView.getDrawable();
            drawable.stop();
            drawable.i(0);
        }
        // The timer is cancelled but kept, so the next startTimer starts the same instance again.
        cancelTimer();
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public final void updateState(int state) {
        if (state == 0) {
            stopGreeting();
        } else {
            startGreeting();
        }
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, and only between resume and pause,
     * while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoGreetStateChanged(AutoGreetStateChangedEvent autoGreetStateChangedEvent) {
        updateState(autoGreetStateChangedEvent.getState());
    }

    public final void startGreeting() {
        startAnimation();
        ImageLoader.getInstance().loadResourceImage(operateIcon.getContext(), R.mipmap.app_auto_greet_stop, operateIcon, null);
    }

    public final void stopGreeting() {
        stopAnimation();
        // Restores the idle text that the timer overwrote while greeting.
        tipText.setText(R.string.app_home_auto_greet_idle);
        ImageLoader.getInstance().loadResourceImage(operateIcon.getContext(), R.mipmap.app_auto_greet_start, operateIcon, null);
    }

    /**
     * Marking the intro as shown here lets onToggle go past the intro on the next tap, whichever
     * path opened the dialog.
     */
    public final void showIntroDialog() {
        new AutoGreetIntroDialog(ActivityUtils.getTopActivity()).show();
        AutoGreetManager.getInstance().setIntroShown(true);
    }

    public final void showRestrictDialog(GreetRestriction state) {
        new AutoGreetRestrictDialog(ActivityUtils.getTopActivity(), state).show();
    }
}
