package com.evdarex.sliao.ui.call.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;

import app.events.LantaRenGiftSentEvent;
import app.notice.ApiClient;
import app.notice.CallRoomRepository;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import room.RoomSessionManager;
import viewmodel.RoomGiftViewModel;

/**
 * What a one-to-one call room (video: CallVideoRoomViewModel, voice: CallLantaRenViewModel) has in
 * common: the peer, the room state (STATE_IDLE, STATE_CALLING while the call is being set up,
 * STATE_IN_ROOM once the server has started counting the call time), the running call time, the
 * balance warning, the gift show and the end of the call. The media itself (Agora RTC) is native
 * and not part of this build; the state comes from the server's call notifications on the app bus.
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
    /** Gifts sent to the peer during this call. */
    public int giftsSent;

    protected CallRoomViewModel(TUser user, boolean video) {
        this.user = user;
        avatar.setValue(user != null ? user.getPortrait() : null);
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
    public void warnMoney(String msg) {
        showToast(msg);
    }

    /** The balance no longer covers the call: the screen offers recharge. */
    public void onMoneyRunOut() {
        notEnoughMoney.setValue(null);
    }

    /** Ends the call from this side; true once the room is closed. */
    public Single<Boolean> hangup() {
        return Single.fromCallable(() -> {
            finish(true);
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** The call is over: stops the clock, ends the session and closes the screen. */
    public void finish(boolean byThisSide) {
        if (released) {
            return;
        }
        setState(STATE_IDLE);
        release();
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
