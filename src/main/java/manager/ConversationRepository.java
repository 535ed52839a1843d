package manager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.CallNotifyOpenChangedEvent;
import event.ConversationUnreadNumChangedEvent;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * The conversation list's totals while a user is logged in: unread messages over all
 * conversations, and whether call notifications are on.
 */
public final class ConversationRepository {

    private static final ConversationRepository INSTANCE = new ConversationRepository();

    private volatile boolean loggedIn;
    private volatile int totalUnreadNum;
    private volatile boolean callNotifyOpen = true;

    private ConversationRepository() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ConversationRepository getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public int getTotalUnreadNum() {
        return totalUnreadNum;
    }

    public boolean isCallNotifyOpen() {
        return callNotifyOpen;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        loggedIn = true;
        totalUnreadNum = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        loggedIn = false;
        totalUnreadNum = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationUnreadNumChangedEvent event) {
        totalUnreadNum = event.getUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        callNotifyOpen = event.isOpen();
    }
}
