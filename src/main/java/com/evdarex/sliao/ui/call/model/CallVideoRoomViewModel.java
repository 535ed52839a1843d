package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.sliao.ui.beauty.BeautyManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.FirstRemoteVideoDecodedEvent;
import app.events.VideoRoomOtherJoinedEvent;
import app.events.VideoRoomStateEvent;
import app.notice.SurfaceManager;

/**
 * A one-to-one video call room. Before the call is on, the peer's name and the waiting state show
 * over the local camera; once it is on, the remote video fills the screen, the local one sits in
 * the small floating frame (tap to swap), and mute, camera, gifts and games show. The video is
 * rendered by the RTC engine (native, not part of this build) into the containers given to
 * bindVideoViews.
 */
public abstract class CallVideoRoomViewModel extends CallRoomViewModel {

    /** Shapes of the small video frame: 0 narrow (portrait peer), 1 wide. */
    public static final int SHAPE_NARROW = 0;
    public static final int SHAPE_WIDE = 1;

    public final MutableLiveData<Boolean> nameVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> cameraVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> floating = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> videoShape = new MutableLiveData<>(SHAPE_NARROW);
    public final MutableLiveData<Boolean> switchRemoteVideoSelected = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> switchRemoteVideoVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> fullBgVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> floatingBgVisible = new MutableLiveData<>(false);

    /** Whether the local camera is sending. */
    public boolean cameraOn = true;
    /** True while the remote video shows in the small frame and the local one full screen. */
    public boolean swapped;
    public boolean remoteVideoShown;

    protected CallVideoRoomViewModel(TUser user) {
        super(user, true);
    }

    public LiveData<Boolean> getClose() {
        return closed;
    }

    public LiveData<Boolean> getNameVisible() {
        return nameVisible;
    }

    public LiveData<String> getName() {
        return otherName;
    }

    public LiveData<Boolean> getOtherStateVisible() {
        return linkStateVisible;
    }

    public LiveData<String> getOtherState() {
        return linkState;
    }

    public LiveData<Boolean> getCameraVisible() {
        return cameraVisible;
    }

    public LiveData<Boolean> getFloating() {
        return floating;
    }

    public LiveData<Integer> getVideoShape() {
        return videoShape;
    }

    public LiveData<Boolean> getSwitchRemoteVideoSelected() {
        return switchRemoteVideoSelected;
    }

    public LiveData<Boolean> getSwitchRemoteVideoVisible() {
        return switchRemoteVideoVisible;
    }

    public LiveData<Boolean> getFullBgVisible() {
        return fullBgVisible;
    }

    public LiveData<Boolean> getFloatingBgVisible() {
        return floatingBgVisible;
    }

    @Override
    protected void postState(int newState) {
        getEventBus().post(new VideoRoomStateEvent(newState));
    }

    @Override
    protected void applyState(int newState) {
        super.applyState(newState);
        boolean inRoom = newState == STATE_IN_ROOM;
        nameVisible.setValue(!inRoom);
        cameraVisible.setValue(inRoom);
        floating.setValue(inRoom);
        switchRemoteVideoVisible.setValue(inRoom);
    }

    /**
     * The screen's containers for the small and the full-size video. They are recorded on the
     * call session; the small frame gets the rounded outline.
     */
    public void bindVideoViews(Activity activity, ViewGroup floatingView, ViewGroup fullView, ViewOutlineProvider outlineProvider) {
        if (floatingView != null && outlineProvider != null) {
            floatingView.setOutlineProvider(outlineProvider);
            floatingView.setClipToOutline(true);
        }
        session.setVideoViews(floatingView, fullView);
        SurfaceManager.getInstance().refreshSurface();
    }

    /** A tap on the small frame swaps the local and the remote video. */
    public void onVideoClick() {
        if (getState() != STATE_IN_ROOM) {
            return;
        }
        swapped = !swapped;
        session.setVideoViews(session.getFullVideoView(), session.getFloatingVideoView());
        boolean hidden = Boolean.TRUE.equals(switchRemoteVideoSelected.getValue());
        fullBgVisible.setValue(swapped ? !cameraOn : hidden || !remoteVideoShown);
        floatingBgVisible.setValue(swapped ? hidden || !remoteVideoShown : !cameraOn);
    }

    /** Switches the local camera on or off; a covered frame shows its background. */
    public void toggleCamera() {
        cameraOn = !cameraOn;
        if (swapped) {
            fullBgVisible.setValue(!cameraOn);
        } else {
            floatingBgVisible.setValue(!cameraOn);
        }
    }

    /** Hides or shows the peer's video on this side. */
    public void switchRemoteVideo() {
        boolean hidden = !Boolean.TRUE.equals(switchRemoteVideoSelected.getValue());
        switchRemoteVideoSelected.setValue(hidden);
        if (swapped) {
            floatingBgVisible.setValue(hidden || !remoteVideoShown);
        } else {
            fullBgVisible.setValue(hidden || !remoteVideoShown);
        }
    }

    @Override
    public void release() {
        if (!isReleased()) {
            SurfaceManager.getInstance().resetSurface();
            BeautyManager.dispatchSurfaceDestroyed();
        }
        super.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomStateChange(VideoRoomStateEvent event) {
        onRoomStateChanged(event.getState());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomFirstRemoteVideoDecoded(FirstRemoteVideoDecodedEvent event) {
        remoteVideoShown = true;
        if (swapped) {
            floatingBgVisible.setValue(Boolean.TRUE.equals(switchRemoteVideoSelected.getValue()));
        } else {
            fullBgVisible.setValue(Boolean.TRUE.equals(switchRemoteVideoSelected.getValue()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomOtherJoined(VideoRoomOtherJoinedEvent event) {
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

    /** The server closed the room for content reasons. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        finish(false);
    }
}
