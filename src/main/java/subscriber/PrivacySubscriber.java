package subscriber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.chat.ChatManager;
import app.notice.ConfigManager;
import core.GlobalEventBus;
import event.PrivacyAgreedEvent;
import event.ReportSecurityTokenEvent;

/**
 * Starts the third-party SDKs once the user has agreed to the privacy policy: at once when the
 * agreement was given in an earlier run, else when PrivacyAgreedEvent comes. Also keeps the last
 * security token the device reported.
 */
public class PrivacySubscriber {
    private static volatile PrivacySubscriber instance;

    private PrivacySubscriber() {
        GlobalEventBus.getDefault().register(this);
        if (ConfigManager.getInstance().isPrivacyAgreed()) {
            ChatManager.getInstance().initThirdParty();
        }
    }

    public static PrivacySubscriber getInstance() {
        if (instance == null) {
            synchronized (PrivacySubscriber.class) {
                if (instance == null) {
                    instance = new PrivacySubscriber();
                }
            }
        }
        return instance;
    }

    private volatile String securityToken;

    public String getSecurityToken() {
        return securityToken;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        ChatManager.getInstance().initThirdParty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReportSecurityTokenEvent(ReportSecurityTokenEvent event) {
        securityToken = event.getToken();
    }
}
