package app.notice;

import java.util.List;

import app.model.GiftItem;
import io.reactivex.Single;

/**
 * Gifts shown in the family chat.
 */
public final class FamilyGiftRepository {

    private static final FamilyGiftRepository INSTANCE = new FamilyGiftRepository();

    private FamilyGiftRepository() {
    }

    public static FamilyGiftRepository getInstance() {
        return INSTANCE;
    }

    /** The gifts with these ids, in the order of the ids. */
    public Single<List<GiftItem>> getGiftItems(List<Long> giftIds) {
        return GiftRepository.getInstance().getGifts(giftIds);
    }
}
