package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.LogoutEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTPromptNotify;

/**
 * Server prompts pushed in this session and not yet shown to the user (counted by
 * PendingNoticeCounter, which registers it on the app bus).
 */
public class MqttPromptManager extends PendingNoticeCounter {
    private static volatile MqttPromptManager instance;

    private MqttPromptManager() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        clearPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTPrompt(MoLiaoMQTTPromptNotify event) {
        noticeArrived();
    }
}
