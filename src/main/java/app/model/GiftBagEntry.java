package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GiftBagEntry {
    /** The gift, in the same JSON shape as a shop item's. */
    public GiftItem.GiftBean gift;
    public int count;
    public int total;

    public GiftItem.GiftBean getGift() {
        return gift;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
}
