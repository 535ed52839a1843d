package com.evdarex.sliao.ui.call.model;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import app.error.ApiException;
import app.events.MatchStateEvent;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import event.SelfUserInfoEvent;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * State of the random-call match screen (app.call.listener.CallMatchActivity): matchType 1 matches
 * for a voice call, 2 for a video call. Idle, the screen offers "match again" (restart); while
 * matching it shows the spinner and a cancel button (the match button). A match opens the call
 * screen with the matched user; no one to match (server code 1060) or the server's match timeout
 * shows the timeout dialog.
 */
public class CallMatchViewModel extends LifecycleToastViewModel {

    /** Server code: nobody can be matched now. */
    public static final int CODE_NO_MATCH = 1060;

    public final int matchType;
    public final MutableLiveData<Boolean> backVisible = new MutableLiveData<>(true);
    public final MutableLiveData<String> avatar = new MutableLiveData<>();
    public final MutableLiveData<Boolean> matching = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> restartVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> matchButtonVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> timeout = new MutableLiveData<>(false);

    public CallMatchViewModel(int matchType) {
        this.matchType = matchType;
        TUser self = UserManager.getInstance().getCurrentUser();
        if (self != null) {
            avatar.setValue(self.getPortrait());
        }
        ApiClient.getInstance().getEventBus().register(this);
    }

    public LiveData<Boolean> getBackVisible() {
        return backVisible;
    }

    public LiveData<String> getAvatar() {
        return avatar;
    }

    public LiveData<Boolean> getMatching() {
        return matching;
    }

    public LiveData<Boolean> getRestartVisible() {
        return restartVisible;
    }

    public LiveData<Boolean> getMatchButtonVisible() {
        return matchButtonVisible;
    }

    public LiveData<Boolean> getTimeout() {
        return timeout;
    }

    /**
     * Asks the server for a partner of the opposite sex who is open to matching and online. The
     * result arrives on the main thread: a partner opens the call screen; CODE_NO_MATCH ends the
     * match with the timeout dialog (and completes normally); any other error (code 14: no voice
     * recorded yet) ends the match and is passed on.
     */
    public Single<Boolean> startMatch() {
        setMatching(true);
        Map<String, Object> params = new HashMap<>();
        params.put("callType", matchType);
        return HttpClient.getInstance().request("/api/im/match/start").params(params)
                .asBean(MatchResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onMatched)
                .onErrorResumeNext(e -> {
                    setMatching(false);
                    if (e instanceof ApiException && ((ApiException) e).getCode() == CODE_NO_MATCH) {
                        timeout.setValue(true);
                        return Single.just(false);
                    }
                    return Single.error(e);
                });
    }

    /**
     * Stops waiting for a partner (the stand-in server keeps no queue, so nothing is sent) and
     * returns the screen to idle; true once done.
     */
    public Single<Boolean> cancelMatch() {
        return Single.fromCallable(() -> {
            setMatching(false);
            timeout.setValue(false);
            return true;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /** The user has read the timeout dialog. */
    public void confirmTimeout() {
        timeout.setValue(false);
    }

    private boolean onMatched(MatchResult result) {
        setMatching(false);
        if (result == null || result.user == null) {
            timeout.setValue(true);
            return false;
        }
        Activity top = ActivityUtils.getTopActivity();
        if (top != null) {
            // from type 0 = a match, user type 0 = a real user; this side places the call.
            if (matchType == 1) {
                ActivityNavigator.getInstance().openCallLantaRen(top, result.user, 0, 0, true);
            } else {
                ActivityNavigator.getInstance().openCallVideoRoom(top, result.user, 0, 0, true);
            }
        }
        return true;
    }

    private void setMatching(boolean on) {
        matching.setValue(on);
        matchButtonVisible.setValue(on);
        restartVisible.setValue(!on);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoEvent event) {
        if (event.getUser() != null) {
            avatar.setValue(event.getUser().getPortrait());
        }
    }

    /** Match state pushed by the server: non-zero while this user is being matched. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MatchStateEvent event) {
        setMatching(event.getState() != 0);
    }

    /** The matched call went through: the match is over. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify) {
        setMatching(false);
    }

    /** The server gave up finding a partner. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTMatchTimeout(MoLiaoMQTTMatchTimeoutNotify notify) {
        setMatching(false);
        timeout.setValue(true);
    }

    @Override
    protected void onCleared() {
        ApiClient.getInstance().getEventBus().unregister(this);
        super.onCleared();
    }

    /** Reply of /api/im/match/start: the partner and the call type matched for. */
    public static class MatchResult {
        public TUser user;
        public int callType;
    }
}
