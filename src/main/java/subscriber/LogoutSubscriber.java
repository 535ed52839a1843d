/*
 * Singleton that registers itself on GlobalEventBus in its constructor, so it only hears
 * LogoutEvent once getInstance has been called. On logout, on the main thread, it clears the
 * notification shade.
 */
package subscriber;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Takes the ended session's notifications (messages, call orders) off the status bar.
 */
public class LogoutSubscriber {
    private static volatile LogoutSubscriber instance;

    private LogoutSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static LogoutSubscriber getInstance() {
        if (instance == null) {
            synchronized (LogoutSubscriber.class) {
                if (instance == null) {
                    instance = new LogoutSubscriber();
                }
            }
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // cancelAll removes every notification this app has posted, not just message or order
        // ones.
        NotificationManagerCompat.from(Utils.getApp()).cancelAll();
    }
}
