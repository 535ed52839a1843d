/*
 * Holds a list of box gifts parsed from JSON. Each one pairs a price with a nested gift that has
 * an icon, a name and a giftId.
 */
package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BoxGiftList {
    public List<BoxGift> gifts;

    public List<BoxGift> getGifts() {
        return gifts;
    }

    public static class BoxGift {
        public GiftBean gift;
        /**
         * A primitive, so it reads as 0 when the JSON omits it.
         */
        public long price;

        public GiftBean getGift() {
            return gift;
        }

        public long getPrice() {
            return price;
        }

        public static class GiftBean {
            public String icon;
            public String name;
            /**
             * The gift's id is read from the JSON key "giftId".
             */
            public long giftId;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public long getGiftId() {
                return giftId;
            }
        }
    }
}
