package viewmodel;

import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.GiftGroupList;
import http.HttpClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import um.GoldenEggViewModel;

/**
 * The golden-egg game screen: the selected hammer type, smashing 1/10/100 eggs
 * (/api/room/egg/smash: hammerType, count -> the gifts won and the hammers left), and the smash
 * animation's state. While a smash plays, switching hammers is off and "skip" shows; the
 * animation shows the first gift won (state 2 plays it, state 1 jumps to its end, state 0 rewinds);
 * when it ends the result (every gift won) is posted to crashResult and switching is on again.
 */
public class RoomGoldenEggViewModel extends GoldenEggViewModel {
    public static final int STATE_RESET = 0;
    public static final int STATE_END = 1;
    public static final int STATE_PLAY = 2;

    /** One step of the reward animation: its state and the gift shown (may be null). */
    public static class AnimationInfo {
        public final int state;
        public final GiftGroupList.GiftGroup.GiftGroupItem item;

        public AnimationInfo(int state, GiftGroupList.GiftGroup.GiftGroupItem item) {
            this.state = state;
            this.item = item;
        }

        public int getState() {
            return state;
        }

        public GiftGroupList.GiftGroup.GiftGroupItem getItem() {
            return item;
        }
    }

    /** The smash reply. */
    public static class SmashResult {
        public List<ConfigBean.GiftBean> gifts;
        public long hammers;
    }

    public final MutableLiveData<Boolean> switchEnabled = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> crashEggVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> skipVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Long> balance = userBalance;
    public final MutableLiveData<ArrayList<ConfigBean.GiftBean>> crashResult = new MutableLiveData<>();
    public final MutableLiveData<AnimationInfo> animationInfo = new MutableLiveData<>();
    public int hammerType;
    /** The gifts of the smash being animated; null when none is. */
    public ArrayList<ConfigBean.GiftBean> pendingResult;

    public LiveData<Boolean> getSwitchEnabled() {
        return switchEnabled;
    }

    public LiveData<Boolean> getCrashEggVisible() {
        return crashEggVisible;
    }

    public LiveData<Boolean> getSkipVisible() {
        return skipVisible;
    }

    public LiveData<Long> getBalance() {
        return balance;
    }

    public LiveData<ArrayList<ConfigBean.GiftBean>> getCrashResult() {
        return crashResult;
    }

    public LiveData<AnimationInfo> getAnimationInfo() {
        return animationInfo;
    }

    public int getHammerType() {
        return hammerType;
    }

    /** A new hammer type rewinds the egg and reloads its hammer count. */
    public void setHammerType(int hammerType) {
        if (this.hammerType != hammerType) {
            this.hammerType = hammerType;
            animationInfo.setValue(new AnimationInfo(STATE_RESET, null));
            crashEggVisible.setValue(false);
        }
        refresh();
    }

    public void refresh() {
        refresh(hammerType);
    }

    public void smash(int count) {
        if (pendingResult != null || Boolean.FALSE.equals(switchEnabled.getValue())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        params.put("count", count);
        switchEnabled.setValue(false);
        disposables.add(HttpClient.getInstance().request("/api/room/egg/smash").params(params).asBean(SmashResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSmashed, e -> {
                    switchEnabled.setValue(true);
                    showToast(e.getMessage());
                }));
    }

    private void onSmashed(SmashResult result) {
        hammerNum.setValue(result.hammers);
        pendingResult = result.gifts == null ? new ArrayList<>() : new ArrayList<>(result.gifts);
        if (pendingResult.isEmpty()) {
            onAnimationFinished();
            return;
        }
        skipVisible.setValue(true);
        crashEggVisible.setValue(false);
        animationInfo.setValue(new AnimationInfo(STATE_RESET, null));
        animationInfo.setValue(new AnimationInfo(STATE_PLAY, groupItem(pendingResult.get(0), pendingResult.size())));
    }

    /** Skips the running animation to its end, then finishes the smash as onAnimationFinished does. */
    public void skip() {
        if (pendingResult == null) {
            return;
        }
        animationInfo.setValue(new AnimationInfo(STATE_END,
                pendingResult.isEmpty() ? null : groupItem(pendingResult.get(0), pendingResult.size())));
        onAnimationFinished();
    }

    public void onAnimationFinished() {
        ArrayList<ConfigBean.GiftBean> result = pendingResult;
        pendingResult = null;
        skipVisible.setValue(false);
        switchEnabled.setValue(true);
        if (result != null) {
            crashEggVisible.setValue(!result.isEmpty());
            crashResult.setValue(result);
        }
    }

    /** A gift with a count, made through its parcel form (the item has no other constructor). */
    public static GiftGroupList.GiftGroup.GiftGroupItem groupItem(ConfigBean.GiftBean gift, int count) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(gift, 0);
            parcel.writeInt(count);
            parcel.setDataPosition(0);
            return GiftGroupList.GiftGroup.GiftGroupItem.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
