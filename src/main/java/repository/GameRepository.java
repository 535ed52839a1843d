package repository;

import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;
import model.SelfUserInfoEvent;

/**
 * The golden-egg game: today's rank per hammer type and the gifts the user's last smash won.
 */
public final class GameRepository {

    private static final GameRepository INSTANCE = new GameRepository();

    private GameRepository() {
    }

    public static GameRepository getInstance() {
        return INSTANCE;
    }

    public Single<RankListBean> getRankList(int hammerType) {
        Map<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpClient.getInstance().request("/api/room/egg/rank").params(params)
                .asBean(RankListBean.class);
    }

    /** The gifts (with amounts) won by the user's last smash with this hammer type. */
    public Single<List<SelfUserInfoEvent>> getEggGifts(int hammerType) {
        Map<String, Object> params = new HashMap<>();
        params.put("hammerType", hammerType);
        return HttpClient.getInstance().request("/api/room/egg/gifts").params(params)
                .asBean(SelfUserInfoEvent[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }
}
