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
 * of those events); otherwise the newest order waits until both are over (state 0). The holding
 * is HeldOrder below, which VideoCallManager uses for recommended video calls.
 */
public class CallOrderManager {
    private static volatile CallOrderManager instance;

    private final HeldOrder held = new HeldOrder(false);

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

    public void init() {
        held.register(this);
    }

    public void handleCallOrder(MoLiaoCallOrderReceivedEvent order) {
        held.offer(order);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        held.setMatchState(event.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        held.setCallState(event.getState());
    }

    /** A recommended video call took the user's turn: a waiting order is no longer shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateEvent event) {
        held.drop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        held.reset();
    }

    /**
     * The hold-while-busy part of CallOrderManager and VideoCallManager: an order offered while the
     * user is matching or in a call (state 1 of those events) waits, the newest replacing an older
     * one, and shows as soon as both are over (state 0). The managers' own @Subscribe handlers
     * (the event index names them on each manager's class) pass the events on to it.
     */
    static final class HeldOrder {
        /** Passed to CallOrderDialogs.show: true for recommended video calls. */
        private final boolean recommendVideoCall;
        private boolean registered;
        private int matchState;
        private int callState;
        private MoLiaoCallOrderReceivedEvent pending;

        HeldOrder(boolean recommendVideoCall) {
            this.recommendVideoCall = recommendVideoCall;
        }

        /** Registers the manager on the app bus once. */
        synchronized void register(Object manager) {
            if (!registered) {
                registered = true;
                GlobalEventBus.getDefault().register(manager);
            }
        }

        boolean isBusy() {
            return matchState == 1 || callState == 1;
        }

        void offer(MoLiaoCallOrderReceivedEvent order) {
            if (order == null) {
                return;
            }
            if (isBusy()) {
                pending = order;
            } else {
                CallOrderDialogs.show(order, recommendVideoCall);
            }
        }

        void setMatchState(int state) {
            matchState = state;
            showPendingIfFree();
        }

        void setCallState(int state) {
            callState = state;
            showPendingIfFree();
        }

        /** The waiting order is no longer shown. */
        void drop() {
            pending = null;
        }

        /** Logged out: nothing waits and the user is neither matching nor in a call. */
        void reset() {
            pending = null;
            matchState = 0;
            callState = 0;
        }

        private void showPendingIfFree() {
            if (pending != null && !isBusy()) {
                MoLiaoCallOrderReceivedEvent order = pending;
                pending = null;
                CallOrderDialogs.show(order, recommendVideoCall);
            }
        }
    }
}
