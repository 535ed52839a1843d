package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;

/**
 * Server prompts pushed in this session and not yet shown to the user.
 */
public class MqttPromptManager {
    private static volatile MqttPromptManager instance;

    private MqttPromptManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static MqttPromptManager getInstance() {
        if (instance == null) {
            synchronized (MqttPromptManager.class) {
                if (instance == null) {
                    instance = new MqttPromptManager();
                }
            }
        }
        return instance;
    }

    private volatile int pendingCount;

    /** How many have come in this session and not been taken yet. */
    public int getPendingCount() {
        return pendingCount;
    }

    /** Takes them: the count starts again from 0. */
    public void clearPending() {
        pendingCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        pendingCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTPrompt(MoLiaoMQTTPromptNotify event) {
        pendingCount++;
    }
}
