package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class OpenBoxResult {
    public int giftNum;
    public TreasureBox.GiftBean gift;

    public int getGiftNum() {
        return giftNum;
    }

    public TreasureBox.GiftBean getGift() {
        return gift;
    }
}
