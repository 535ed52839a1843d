package app.notice;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MatchStateEvent;
import app.events.MoLiaoCallStateEvent;
import app.events.MoLiaoRecommendVideoCallStateEvent;
import core.GlobalEventBus;
import event.LogoutEvent;

/**
 * Incoming call orders: shown at once while the user is neither matching nor in a call (state 1
 * of those events); otherwise the newest order waits until both are over (state 0).
 */
public class CallOrderManager {
    private static volatile CallOrderManager instance;

    private boolean registered;
    private int matchState;
    private int callState;
    private MoLiaoCallOrderReceivedEvent pendingOrder;

    private CallOrderManager() {
    }

    public static CallOrderManager getInstance() {
        if (instance == null) {
            synchronized (CallOrderManager.class) {
                if (instance == null) {
                    instance = new CallOrderManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (!registered) {
            registered = true;
            GlobalEventBus.getDefault().register(this);
        }
    }

    public boolean isBusy() {
        return matchState == 1 || callState == 1;
    }

    public void handleCallOrder(MoLiaoCallOrderReceivedEvent order) {
        if (order == null) {
            return;
        }
        if (isBusy()) {
            pendingOrder = order;
        } else {
            CallOrderDialogs.show(order, false);
        }
    }

    private void showPendingIfFree() {
        if (pendingOrder != null && !isBusy()) {
            MoLiaoCallOrderReceivedEvent order = pendingOrder;
            pendingOrder = null;
            CallOrderDialogs.show(order, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        matchState = event.getState();
        showPendingIfFree();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        callState = event.getState();
        showPendingIfFree();
    }

    /** A recommended video call took the user's turn: a waiting order is no longer shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateEvent event) {
        pendingOrder = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        pendingOrder = null;
        matchState = 0;
        callState = 0;
    }
}
