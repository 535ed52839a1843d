package app.call;

import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;

/**
 * The call room as the server reports it: when billing started, and whether the room has been
 * closed (by the other side, an administrator or the server) or the call refused.
 */
public class CallRoomNotifier {
    private static volatile CallRoomNotifier instance;

    private CallRoomNotifier() {
        GlobalEventBus.getDefault().register(this);
    }

    public static CallRoomNotifier getInstance() {
        if (instance == null) {
            synchronized (CallRoomNotifier.class) {
                if (instance == null) {
                    instance = new CallRoomNotifier();
                }
            }
        }
        return instance;
    }

    private volatile long countStartTime;
    private volatile boolean closed;
    private volatile boolean refused;

    /** When billing of the current call started, 0 if it has not. */
    public long getCountStartTime() {
        return countStartTime;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isRefused() {
        return refused;
    }

    private void close() {
        closed = true;
        countStartTime = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify event) {
        countStartTime = System.currentTimeMillis();
        closed = false;
        refused = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify event) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomAdminCloseNotify(MoLiaoCallRoomAdminCloseNotify event) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomClosedNotify(MoLiaoCallRoomClosedNotify event) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefusedNotify(MoLiaoCallRefusedNotify event) {
        refused = true;
        close();
    }
}
