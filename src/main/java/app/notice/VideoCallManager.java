package app.notice;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MatchStateEvent;
import app.events.MoLiaoCallStateEvent;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.MoLiaoServerStateEvent;

/**
 * Recommended video calls: shown at once while the user is neither matching nor in a call;
 * otherwise the newest waits until both are over. A server state change drops a waiting one.
 */
public class VideoCallManager {
    private static volatile VideoCallManager instance;

    private boolean registered;
    private int matchState;
    private int callState;
    private MoLiaoCallOrderReceivedEvent pendingCall;

    private VideoCallManager() {
    }

    public static VideoCallManager getInstance() {
        if (instance == null) {
            synchronized (VideoCallManager.class) {
                if (instance == null) {
                    instance = new VideoCallManager();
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

    public void handleRecommendVideoCall(MoLiaoCallOrderReceivedEvent order) {
        if (order == null) {
            return;
        }
        if (isBusy()) {
            pendingCall = order;
        } else {
            CallOrderDialogs.show(order, true);
        }
    }

    private void showPendingIfFree() {
        if (pendingCall != null && !isBusy()) {
            MoLiaoCallOrderReceivedEvent order = pendingCall;
            pendingCall = null;
            CallOrderDialogs.show(order, true);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateEvent event) {
        pendingCall = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        pendingCall = null;
        matchState = 0;
        callState = 0;
    }
}
