package manager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.MoLiaoCallStateEvent;
import app.events.MoLiaoRecommendVideoCallStateEvent;
import app.model.CallInfo;
import core.GlobalEventBus;
import event.LogoutEvent;
import event.MoLiaoServerStateEvent;
import room.RoomSessionManager;

/**
 * The user's call state (0 idle, 1 in a call) and when the call side last changed: the call
 * itself, a recommended video call or the call server's state.
 */
public class CallStateManager {
    private static volatile CallStateManager instance;

    private boolean registered;
    private volatile int callState;
    private volatile long lastChangeTime;
    private final EventBus eventBus = GlobalEventBus.create();

    private CallStateManager() {
    }

    public static CallStateManager getInstance() {
        if (instance == null) {
            synchronized (CallStateManager.class) {
                if (instance == null) {
                    instance = new CallStateManager();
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

    /** Its own bus: CallForegroundManager registers here as well as on the shared one. */
    public EventBus getEventBus() {
        return eventBus;
    }

    /** The call going on in this process: its type, 1 voice or 2 video; null with no call. */
    public CallInfo getCallInfo() {
        RoomSessionManager.Session session = RoomSessionManager.getInstance().getCurrentSession();
        if (session == null) {
            return null;
        }
        CallInfo info = new CallInfo();
        info.callType = session.isVideo() ? 2 : 1;
        return info;
    }

    public int getCallState() {
        return callState;
    }

    public boolean isInCall() {
        return callState == 1;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        callState = event.getState();
        lastChangeTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateEvent event) {
        lastChangeTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateEvent event) {
        lastChangeTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        callState = 0;
        lastChangeTime = 0;
    }
}
