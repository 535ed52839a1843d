package com.evdarex.sliao.ui.call.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;
import com.lingxinapp.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;

import app.events.LantaRenGiftSentEvent;
import app.events.MoLiaoCallStateEvent;
import app.notice.ApiClient;
import app.notice.CallRoomRepository;
import core.GlobalEventBus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import room.RoomSessionManager;
import viewmodel.RoomGiftViewModel;

/**
 * What a one-to-one call room (video: CallVideoRoomViewModel, voice: CallLantaRenViewModel) has in
 * common: the peer, the room state (STATE_IDLE, STATE_CALLING while the call is being set up,
 * STATE_IN_ROOM once the server has started counting the call time), the running call time, the
 * balance warning, the peer's name, the link state line (waiting, then connecting), mute, the gift
 * show, the end of the call and, for a call placed to a chosen user, the app-wide call state
 * (startDirectCall). Each screen's model still declares its own @Subscribe handlers, since the
 * event index finds them by name on that exact class; their bodies call the methods here. The
 * media itself (Agora RTC) is native and not part of this build; the state comes from the
 * server's call notifications on the app bus.
 */
public abstract class CallRoomViewModel extends LifecycleToastViewModel {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;
    public static final int STATE_IN_ROOM = 2;
    /** Gift scene of a call room (the private chat sends with scene 0). */
    public static final int GIFT_SCENE_CALL = 1;

    public final TUser user;
    public final RoomGiftViewModel gifts = new RoomGiftViewModel();
    public final MutableLiveData<Boolean> closed = new MutableLiveData<>();
    public final MutableLiveData<String> avatar = new MutableLiveData<>();
    public final MutableLiveData<Boolean> linkTimeVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Long> linkTime = new MutableLiveData<>(0L);
    public final MutableLiveData<Boolean> muteVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> hangupVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Void> notEnoughMoney = new MutableLiveData<>();
    public final MutableLiveData<Boolean> gamesVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> giftVisible = new MutableLiveData<>(false);
    /** The peer's nickname. */
    public final MutableLiveData<String> otherName = new MutableLiveData<>();
    /** The line about the peer while the call is set up (waiting, then connecting); hidden once it is on. */
    public final MutableLiveData<Boolean> linkStateVisible = new MutableLiveData<>(true);
    public final MutableLiveData<String> linkState = new MutableLiveData<>();
    /** This side's microphone is off. */
    public final MutableLiveData<Boolean> muted = new MutableLiveData<>(false);

    public final RoomSessionManager.Session session;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            linkTime.setValue(SystemClock.elapsedRealtime() - countStart);
            handler.postDelayed(this, 1000L);
        }
    };
    private int state = STATE_IDLE;
    private long countStart;
    private boolean released;
    /** Set by startDirectCall: MoLiaoCallStateEvent 1 was posted, and 0 follows on release. */
    private boolean postsCallState;
    /** Gifts sent to the peer during this call. */
    public int giftsSent;

    protected CallRoomViewModel(TUser user, boolean video) {
        this.user = user;
        avatar.setValue(user != null ? user.getPortrait() : null);
        otherName.setValue(user != null ? user.getNickName() : null);
        linkState.setValue(Utils.getApp().getString(R.string.app_call_room_state_waiting));
        session = RoomSessionManager.getInstance().startSession(user != null ? user.getUserId() : 0, video);
        getEventBus().register(this);
    }

    public EventBus getEventBus() {
        return CallRoomRepository.getInstance().getEventBus();
    }

    public LiveData<String> getAvatar() {
        return avatar;
    }

    public LiveData<Boolean> getLinkTimeVisible() {
        return linkTimeVisible;
    }

    public LiveData<Long> getLinkTime() {
        return linkTime;
    }

    public LiveData<Boolean> getMuteVisible() {
        return muteVisible;
    }

    public LiveData<Boolean> getHangupVisible() {
        return hangupVisible;
    }

    public LiveData<Void> getNotEnoughMoney() {
        return notEnoughMoney;
    }

    public LiveData<Boolean> getGamesVisible() {
        return gamesVisible;
    }

    public LiveData<Boolean> getGiftVisible() {
        return giftVisible;
    }

    public LiveData<String> getOtherName() {
        return otherName;
    }

    public LiveData<Boolean> getLinkStateVisible() {
        return linkStateVisible;
    }

    public LiveData<String> getLinkState() {
        return linkState;
    }

    public LiveData<Boolean> getMuted() {
        return muted;
    }

    public RoomGiftViewModel getGifts() {
        return gifts;
    }

    public int getState() {
        return state;
    }

    /** Moves the room to newState, tells the rest of the app (postState) and updates the views. */
    public void setState(int newState) {
        if (released || state == newState) {
            return;
        }
        state = newState;
        postState(newState);
        applyState(newState);
    }

    /** Posts the room's state event on the app bus. */
    protected abstract void postState(int newState);

    /** Shows newState on the screen. */
    protected void applyState(int newState) {
        boolean inRoom = newState == STATE_IN_ROOM;
        muteVisible.setValue(inRoom);
        giftVisible.setValue(inRoom);
        gamesVisible.setValue(inRoom);
        linkTimeVisible.setValue(inRoom);
        linkStateVisible.setValue(!inRoom);
    }

    /** Mutes or unmutes this side's microphone. */
    public void toggleMute() {
        muted.setValue(!Boolean.TRUE.equals(muted.getValue()));
    }

    /** The peer is in the room: the media is being connected. */
    public void showConnecting() {
        if (state != STATE_IN_ROOM) {
            linkState.setValue(Utils.getApp().getString(R.string.app_call_room_state_connecting));
        }
    }

    /** The peer joined the room: the call is being set up. */
    protected void onOtherJoined() {
        if (state == STATE_IDLE) {
            setState(STATE_CALLING);
        }
        showConnecting();
    }

    /** The room's own state event came back over the bus. */
    protected void onRoomStateChanged(int eventState) {
        // Only a room that is left from elsewhere (another screen, logout) closes this one.
        if (eventState == STATE_IDLE && state != STATE_IDLE) {
            finish(false);
        }
    }

    /**
     * A call placed to (or answered from) a chosen user: the rest of the app hears that a call is
     * going on (MoLiaoCallStateEvent 1 now, 0 once the room is released) and the room is set up.
     * isCallOther: this side answered, so the peer is already waiting in the room.
     */
    protected void startDirectCall(boolean isCallOther) {
        postsCallState = true;
        postCallState(1);
        setState(STATE_CALLING);
        if (isCallOther) {
            showConnecting();
        }
        // The server rings the peer, or starts the call this side answered; a refusal closes the room.
        long userId = user != null ? user.getUserId() : 0;
        (isCallOther ? CallRoomRepository.getInstance().acceptCall(userId)
                : CallRoomRepository.getInstance().startCall(userId, session.isVideo()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> { }, error -> {
                    showToast(error.getMessage());
                    finish(false);
                });
    }

    /** The call state goes to the rooms' bus and to the shared one, where the managers hear it. */
    private void postCallState(int callState) {
        getEventBus().post(new MoLiaoCallStateEvent(callState));
        GlobalEventBus.getDefault().post(new MoLiaoCallStateEvent(callState));
    }

    /** A direct call's state changed (MoLiaoCallStateEvent): 0, the call is over elsewhere. */
    protected void onCallStateChanged(int callState) {
        if (callState == 0) {
            finish(false);
        }
    }

    /** The peer refused the call. */
    protected void onCallRefused() {
        showToast(Utils.getApp().getString(R.string.app_call_room_refused));
        finish(false);
    }

    /** Nobody answered before the server's call timeout. */
    protected void onCallTimeout() {
        showToast(Utils.getApp().getString(R.string.app_call_room_no_answer));
        finish(false);
    }

    /** The server started counting the call time: the call is on. */
    public void startCounting() {
        setState(STATE_IN_ROOM);
        if (countStart == 0) {
            countStart = SystemClock.elapsedRealtime();
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    /** Milliseconds since the call time started counting; 0 before. */
    public long getCallTime() {
        return countStart == 0 ? 0 : SystemClock.elapsedRealtime() - countStart;
    }

    /** The balance will soon not cover the call. */
    public void warnMoney() {
        showToast(Utils.getApp().getString(R.string.app_call_room_dialog_not_enough_money));
    }

    /**
     * The balance no longer covers the call: the server ended it, so it ends here as a hang-up
     * does, and the screen offers recharge; the room closes once that is answered (finish).
     */
    public void onMoneyRunOut() {
        setState(STATE_IDLE);
        release();
        notEnoughMoney.setValue(null);
    }

    /** Ends the call from this side; true once the room is closed. */
    public Single<Boolean> hangup() {
        // The room closes whether or not the server could be told.
        return CallRoomRepository.getInstance().hangupCall(user != null ? user.getUserId() : 0)
                .onErrorReturnItem(false)
                .observeOn(AndroidSchedulers.mainThread())
                .map(told -> {
                    finish(true);
                    return true;
                });
    }

    /** The call is over: stops the clock, ends the session and closes the screen. */
    public void finish(boolean byThisSide) {
        if (!released) {
            setState(STATE_IDLE);
            release();
        }
        closed.setValue(byThisSide);
    }

    /** Frees the room: the clock, the session and the bus registration. Safe to call twice. */
    public void release() {
        if (released) {
            return;
        }
        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            postState(STATE_IDLE);
        }
        released = true;
        handler.removeCallbacks(ticker);
        RoomSessionManager.getInstance().endSession(session);
        if (getEventBus().isRegistered(this)) {
            getEventBus().unregister(this);
        }
        if (postsCallState) {
            postCallState(0);
        }
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Sends count of the shop gift giftId to the peer (price: coins each, checked by the dialog
     * against the balance); a sent gift is announced on the bus (LantaRenGiftSentEvent).
     */
    public Single<GiftShopBean> sendGift(long giftId, int count, double price) {
        return ApiClient.getInstance().sendGift(user.getUserId(), giftId, count, GIFT_SCENE_CALL)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(bean -> getEventBus().post(new LantaRenGiftSentEvent()));
    }

    /** Sends count of the backpack gift giftId to the peer. */
    public Single<GiftBagBean> sendBagGift(long giftId, int count) {
        return ApiClient.getInstance().sendBagGift(user.getUserId(), giftId, count, GIFT_SCENE_CALL)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(bean -> getEventBus().post(new LantaRenGiftSentEvent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLantaRenGiftSent(LantaRenGiftSentEvent event) {
        giftsSent++;
    }

    @Override
    protected void onCleared() {
        release();
        super.onCleared();
    }
}
