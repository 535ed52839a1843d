/*
 * Voice-call room state built on CallRoomViewModel: it adds the peer portrait as background and
 * the speaker switch, and maps event-bus notifications onto the base class's room methods. State
 * changes are posted as LantaRenStateEvent, and this class also subscribes to that event, passing
 * it to onRoomStateChanged. applyState extends the base update so that the speaker switch appears
 * only inside the room.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.LantaRenOtherJoinedEvent;
import app.events.LantaRenStateEvent;

/**
 * A one-to-one voice call room: the peer's avatar (also the blurred background) and name, the
 * link state while connecting, then the call time, mute and speaker switches, gifts and games.
 * The audio runs in the RTC engine (native, not part of this build); mute and speaker are the
 * switches it follows.
 */
public abstract class CallLantaRenViewModel extends CallRoomViewModel {

    /**
     * Portrait URL of the peer, or null when the user is null.
     */
    public final MutableLiveData<String> background = new MutableLiveData<>();
    public final MutableLiveData<Boolean> speakerVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> speakerEnabled = new MutableLiveData<>(true);

    protected CallLantaRenViewModel(TUser user) {
        super(user, false);
        background.setValue(user != null ? user.getPortrait() : null);
    }

    /**
     * Exposes the base class's closed flag under the name the screen observes.
     */
    public LiveData<Boolean> getFinished() {
        return closed;
    }

    public LiveData<String> getBackground() {
        return background;
    }

    public LiveData<Boolean> getMuteEnabled() {
        return muted;
    }

    public LiveData<Boolean> getSpeakerVisible() {
        return speakerVisible;
    }

    public LiveData<Boolean> getSpeakerEnabled() {
        return speakerEnabled;
    }

    @Override
    protected void postState(int newState) {
        getEventBus().post(new LantaRenStateEvent(newState));
    }

    /**
     * The base update runs first, so the shared state is current before the speaker visibility is
     * derived from it.
     */
    @Override
    protected void applyState(int newState) {
        super.applyState(newState);
        // Only STATE_IN_ROOM shows the speaker switch; calling or any other state hides it.
        boolean inRoom = newState == STATE_IN_ROOM;
        speakerVisible.setValue(inRoom);
    }

    /** Switches between the loudspeaker and the earpiece. */
    public void toggleSpeaker() {
        // A null value counts as off. From the default true the first toggle gives false, and from
        // null it gives true.
        speakerEnabled.setValue(!Boolean.TRUE.equals(speakerEnabled.getValue()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallLantaRenStateChanged(LantaRenStateEvent event) {
        onRoomStateChanged(event.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallLantaRenOtherJoined(LantaRenOtherJoinedEvent event) {
        onOtherJoined();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        startCounting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        warnMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        // A failed join by the peer and the peer closing the room both end the call through
        // finish(false).
        finish(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        onMoneyRunOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        finish(false);
    }
}
