package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GiftWallBean {
    public java.util.List<Item> items;

    public java.util.List<Item> getItems() {
        return items;
    }

    public static class Item {
        public GiftBean gift;
        public int count;

        public GiftBean getGift() {
            return gift;
        }

        public int getCount() {
            return count;
        }

        public static class GiftBean {
            public long giftId;
            public String name;
            public String icon;
            public int type;
            public String effect;
            public long price;

            public long getGiftId() {
                return giftId;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getType() {
                return type;
            }

            public String getEffect() {
                return effect;
            }

            public long getPrice() {
                return price;
            }
        }
    }
}
