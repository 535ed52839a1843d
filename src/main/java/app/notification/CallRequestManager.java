package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.NotEnoughMoneyEvent;

/**
 * The call request under way: the user it goes to and the screen waiting on it. When the server
 * answers that the balance is too low, the waiting screen hears of it and the request ends.
 */
public class CallRequestManager {
    private static volatile CallRequestManager instance;

    private CallRequestManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static CallRequestManager getInstance() {
        if (instance == null) {
            synchronized (CallRequestManager.class) {
                if (instance == null) {
                    instance = new CallRequestManager();
                }
            }
        }
        return instance;
    }

    /** The screen waiting on a call request. */
    public interface Callback {
        void onNotEnoughMoney(String msg);
    }

    private volatile Callback callback;
    private volatile Long targetUserId;

    public Long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(Long userId) {
        targetUserId = userId;
    }

    public void setActiveCallId(Long userId) {
        setTargetUserId(userId);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setListener(Callback callback) {
        setCallback(callback);
    }

    public void setCallRequest(Callback callback) {
        setCallback(callback);
    }

    /** Ends the request of the given screen; null ends whatever request is under way. */
    public void cancelRequest(Callback callback) {
        if (callback == null || callback == this.callback) {
            this.callback = null;
            targetUserId = null;
        }
    }

    public void cancelCall(Callback callback) {
        cancelRequest(callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        Callback waiting = callback;
        cancelRequest(null);
        if (waiting != null) {
            waiting.onNotEnoughMoney(event.getMsg());
        }
    }
}
