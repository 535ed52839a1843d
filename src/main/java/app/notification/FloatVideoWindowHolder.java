/*
 * Copies session states from bus events into volatile fields so that isActive can be asked from
 * any thread. Each handler overwrites only its own field, and both login and logout put every
 * activity field back to idle. alwaysServiceOpened is left out of that reset and out of isActive,
 * so it keeps its last posted value across sessions.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.AlwaysServiceEvent;
import app.events.LantaRenJoinedEvent;
import app.events.LantaRenLeavedEvent;
import app.events.LantaRenStateEvent;
import app.events.MatchStateEvent;
import app.events.MoLiaoCallStateEvent;
import app.events.VideoRoomStateEvent;
import event.LoginEvent;
import event.LogoutEvent;

/**
 * What the floating call window depends on: whether a call, a match, a voice room or a call room
 * is going on (states 1 and 2 of the room events, 1 of the call and match events), and whether
 * the always-on service is opened. A new or ended session starts from idle.
 */
public class FloatVideoWindowHolder {
    private static volatile FloatVideoWindowHolder instance;

    private FloatVideoWindowHolder() {
        GlobalEventBus.getDefault().register(this);
    }

    public static FloatVideoWindowHolder getInstance() {
        if (instance == null) {
            synchronized (FloatVideoWindowHolder.class) {
                if (instance == null) {
                    instance = new FloatVideoWindowHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Tracked apart from the activity fields and not cleared by reset.
     */
    private volatile boolean alwaysServiceOpened;
    private volatile boolean inVoiceRoom;
    /**
     * These hold the raw state last posted, or 0 after reset. Only the values tested in isActive
     * count as active.
     */
    private volatile int callState;
    private volatile int matchState;
    private volatile int lantaRenState;
    private volatile int videoRoomState;

    public boolean isAlwaysServiceOpened() {
        return alwaysServiceOpened;
    }

    /** True while something the floating window can show is going on. */
    public boolean isActive() {
        // With callState 2, matchState 0 and videoRoomState 2, the result is true because of the
        // video room. With callState 2 alone it is false, since call and match count only at 1.
        return inVoiceRoom || callState == 1 || matchState == 1
                || lantaRenState == 1 || lantaRenState == 2
                || videoRoomState == 1 || videoRoomState == 2;
    }

    /**
     * Returns every activity field to idle so that nothing from an earlier session keeps the
     * window active.
     */
    private void reset() {
        inVoiceRoom = false;
        callState = 0;
        matchState = 0;
        lantaRenState = 0;
        videoRoomState = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlwaysServiceOpenedChanged(AlwaysServiceEvent event) {
        alwaysServiceOpened = event.isOpened();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenJoined(LantaRenJoinedEvent event) {
        // A plain flag, not a counter: after two joins, a single leave already clears it.
        inVoiceRoom = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenLeaved(LantaRenLeavedEvent event) {
        inVoiceRoom = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateEvent event) {
        // Any value other than 1 leaves the call out of isActive.
        callState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        matchState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallLantaRenStateChanged(LantaRenStateEvent event) {
        lantaRenState = event.getState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChanged(VideoRoomStateEvent event) {
        videoRoomState = event.getState();
    }
}
