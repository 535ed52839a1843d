package um;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.BackpackItem;
import app.model.HammerInfo;
import app.notice.ApiClient;
import app.notice.UserManager;
import http.HttpClient;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import viewmodel.ToastViewModel;

/**
 * The golden-egg game's wallet side, shared by the game screen and its buy-hammer dialog: the coin
 * balance (coin type 1), the hammers of each type in the backpack, the hammer goods of the mall
 * (/api/mall/hammer/goods: price in coins per hammer) and buying hammers with coins
 * (/api/mall/hammer/buy).
 */
public class GoldenEggViewModel extends ToastViewModel {
    /** Coin type of the balance hammers are paid with. */
    public static final int COIN_TYPE = 1;

    /**
     * One egg state: the game screen's model (RoomGoldenEggViewModel) and the buy-hammer dialog's
     * (this class, from the same activity) are two instances, so both read and set these.
     */
    private static final MutableLiveData<Long> BALANCE = new MutableLiveData<>(0L);
    private static final MutableLiveData<Long> HAMMERS = new MutableLiveData<>(0L);

    public final MutableLiveData<Long> userBalance = BALANCE;
    public final MutableLiveData<Long> hammerNum = HAMMERS;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /** The mall's hammer goods reply. */
    public static class HammerGoods {
        public List<Goods> goods;

        public static class Goods {
            public long id;
            public long price;
            public int hammerType;
        }
    }

    /** The balance is loaded at once: the buy-hammer dialog compares prices with it. */
    public GoldenEggViewModel() {
        loadBalance();
    }

    public void loadBalance() {
        disposables.add(UserManager.getInstance().getCoinNum(COIN_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> userBalance.setValue(bean.getNum() == null ? 0L : bean.getNum()),
                        e -> showToast(e.getMessage())));
    }

    public LiveData<Long> getUserBalance() {
        return userBalance;
    }

    public LiveData<Long> getHammerNum() {
        return hammerNum;
    }

    /** Reloads the coin balance and the count of hammers of hammerType in the backpack. */
    public void refresh(int hammerType) {
        loadBalance();
        disposables.add(ApiClient.getInstance().getBackpackList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> hammerNum.setValue(countHammers(items, hammerType)),
                        e -> showToast(e.getMessage())));
    }

    public static long countHammers(List<BackpackItem> items, int hammerType) {
        long count = 0;
        for (BackpackItem item : items) {
            if (item.getHammerType() != null && item.getHammerType() == hammerType) {
                count += item.getNum();
            }
        }
        return count;
    }

    /** Price and goods id of one hammer of hammerType; an error when the mall sells none. */
    public Single<HammerInfo> getHammerInfo(int hammerType) {
        return HttpClient.getInstance().request("/api/mall/hammer/goods").params(new HashMap<String, Object>())
                .asBean(HammerGoods.class)
                .map(reply -> {
                    if (reply.goods != null) {
                        for (HammerGoods.Goods goods : reply.goods) {
                            if (goods.hammerType == hammerType) {
                                HammerInfo info = new HammerInfo();
                                info.hammerId = goods.id;
                                info.price = goods.price;
                                return info;
                            }
                        }
                    }
                    throw new IllegalStateException("no hammer goods of type " + hammerType);
                });
    }

    /** Buys count hammers (goods hammerId) with coins, then reloads balance and hammers. */
    public Single<Boolean> purchaseHammer(int hammerType, long hammerId, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", hammerId);
        params.put("hammerType", hammerType);
        params.put("num", count);
        return HttpClient.getInstance().request("/api/mall/hammer/buy").params(params).asResponse(Object.class)
                .map(response -> {
                    if (!response.isSuccess()) {
                        throw new IllegalStateException(response.getMsg());
                    }
                    return true;
                })
                .doOnSuccess(ok -> refresh(hammerType));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
