package manager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;
import event.MqttNotifyEvent;

/**
 * Watches the session's server push channel: the type and time of the last push received while
 * logged in, forgotten at logout.
 */
public class LoginManager {
    private static volatile LoginManager instance;

    private volatile int lastNotifyType = -1;
    private volatile long lastNotifyTime;

    private LoginManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public int getLastNotifyType() {
        return lastNotifyType;
    }

    public long getLastNotifyTime() {
        return lastNotifyTime;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        lastNotifyType = -1;
        lastNotifyTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onMQTTTNotify(MqttNotifyEvent event) {
        lastNotifyType = event.getType();
        lastNotifyTime = System.currentTimeMillis();
    }
}
