/*
 * Holds an amount, a gift (id, icon, name) and an instance string, all read from JSON and exposed
 * through getters only.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class SelfUserInfoEvent {
    public long amount;
    /**
     * This is the nested GiftBean declared below, not TreasureBox.GiftBean, though both have
     * giftId, name and icon.
     */
    public GiftBean gift;
    public String instance;

    public long getAmount() {
        return amount;
    }

    public GiftBean getGift() {
        return gift;
    }

    public String getInstance() {
        return instance;
    }

    public static class GiftBean {
        public long giftId;
        public String icon;
        public String name;

        public long getGiftId() {
            return giftId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
