package app.call;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.atomic.AtomicLong;

import core.GlobalEventBus;
import floatvideo.CloseListener;

/**
 * The floating window of a video call while its screen is in the background. While shown (run)
 * it keeps the shared call time counting, one second per tick; whatever ends the call (the room
 * closed by the other side, an administrator or the server, a content violation, an empty
 * balance, the other side failing to join) stops it and tells the close listener.
 */
public class FloatVideoWindow {
    private static final long TICK_MILLIS = 1000;

    private final View view;
    private final CloseListener closeListener;
    private final AtomicLong callTime;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            callTime.addAndGet(TICK_MILLIS);
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public FloatVideoWindow(View view, CloseListener closeListener, AtomicLong callTime, String tag) {
        this.view = view;
        this.closeListener = closeListener;
        this.callTime = callTime;
        this.tag = tag;
    }

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    /** The window shows: the call time counts on and call-ending notices are heard. */
    public void run() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, TICK_MILLIS);
        if (!GlobalEventBus.getDefault().isRegistered(this)) {
            GlobalEventBus.getDefault().register(this);
        }
    }

    /** The window hides or goes: the count stops and notices are no longer heard. */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        GlobalEventBus.getDefault().unregister(this);
    }

    private void close() {
        if (!running) {
            return;
        }
        stop();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify event) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify event) {
        close();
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
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify event) {
        close();
    }

    /** Billing starts now: the call time starts from 0. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify event) {
        callTime.set(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify event) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomClosedNotify(MoLiaoCallRoomClosedNotify event) {
        close();
    }
}
