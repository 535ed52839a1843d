package app.notice;

import java.util.HashMap;
import java.util.Map;

import app.model.RoomGiftList;
import http.HttpClient;
import io.reactivex.Single;

/**
 * The golden-egg game of the room: the user's reward records.
 */
public final class RoomGoldenEggRepository {

    private static final RoomGoldenEggRepository INSTANCE = new RoomGoldenEggRepository();

    private RoomGoldenEggRepository() {
    }

    public static RoomGoldenEggRepository getInstance() {
        return INSTANCE;
    }

    /** Rewards won with this hammer type, older than lastId (the newest when null). */
    public Single<RoomGiftList> getRewardRecords(Long lastId, int pageSize, int hammerType) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        params.put("hammerType", hammerType);
        return HttpClient.getInstance().request("/api/room/egg/rewards").params(params)
                .asBean(RoomGiftList.class);
    }
}
