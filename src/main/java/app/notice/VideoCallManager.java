package app.notice;

import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MatchStateEvent;
import app.events.MoLiaoCallStateEvent;
import event.LogoutEvent;
import event.MoLiaoServerStateEvent;

/**
 * Recommended video calls: shown at once while the user is neither matching nor in a call;
 * otherwise the newest waits until both are over (CallOrderManager.HeldOrder, shared with the call
 * orders). A server state change drops a waiting one.
 */
public class VideoCallManager {
    private static volatile VideoCallManager instance;

    private final CallOrderManager.HeldOrder held = new CallOrderManager.HeldOrder(true);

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

    public void init() {
        held.register(this);
    }

    public void handleRecommendVideoCall(MoLiaoCallOrderReceivedEvent order) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateEvent event) {
        held.drop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        held.reset();
    }
}
