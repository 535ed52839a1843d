package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GiftItem {
    public GiftBean gift;
    public int discount;
    public long price;
    public long discountPrice;
    public double rate;
    public Double balance;

    public GiftBean getGift() {
        return gift;
    }

    public int getDiscount() {
        return discount;
    }

    public long getPrice() {
        return price;
    }

    public long getDiscountPrice() {
        return discountPrice;
    }

    public double getRate() {
        return rate;
    }

    public Double getBalance() {
        return balance;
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
