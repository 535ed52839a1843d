package data;

import java.util.List;

import app.model.GiftItem;
import app.notice.GiftRepository;
import io.reactivex.Single;

/**
 * Gift lookups for the private chat.
 */
public final class GiftApi {

    private static final GiftApi INSTANCE = new GiftApi();

    private GiftApi() {
    }

    public static GiftApi getInstance() {
        return INSTANCE;
    }

    /** The gifts with these ids, in the order of the ids. */
    public Single<List<GiftItem>> getGifts(List<Long> giftIds) {
        return GiftRepository.getInstance().getGifts(giftIds);
    }
}
