/*
 * A priced gift that Gson fills from JSON and that can also be written to a Parcel for passing
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. Each nullable field (gift, discount, balance) is preceded by a presence byte
 * so that null survives the round trip.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GiftItem implements Parcelable {
    public GiftBean gift;
    /**
     * Boxed, so null means no discount. Within a parcel, null is recorded by a 0 presence byte.
     */
    public Integer discount;
    public long price;
    public long discountPrice;
    public double rate;
    /**
     * Null when absent. It is written to the parcel as a presence byte followed by a double.
     */
    public Double balance;

    public GiftBean getGift() {
        return gift;
    }

    public Integer getDiscount() {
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

    /**
     * A no-argument constructor, needed for Gson and for building the item in code.
     */
    public GiftItem() {
    }

    /** Reads the fields in the order writeToParcel writes them; nullable ones carry a presence byte. */
    protected GiftItem(Parcel in) {
        // A 0 byte means the gift was null, and none of its six fields follow.
        if (in.readByte() != 0) {
            gift = new GiftBean();
            gift.giftId = in.readLong();
            gift.name = in.readString();
            gift.icon = in.readString();
            gift.type = in.readInt();
            gift.effect = in.readString();
            gift.price = in.readLong();
        }
        // For example, the bytes 1 then int 5 give discount 5, while a single 0 byte gives null.
        discount = in.readByte() != 0 ? in.readInt() : null;
        price = in.readLong();
        discountPrice = in.readLong();
        rate = in.readDouble();
        balance = in.readByte() != 0 ? in.readDouble() : null;
    }

    /**
     * Parcelable requires this field to rebuild instances. It delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<GiftItem> CREATOR = new Creator<GiftItem>() {
        @Override
        public GiftItem createFromParcel(Parcel in) {
            return new GiftItem(in);
        }

        @Override
        public GiftItem[] newArray(int size) {
            return new GiftItem[size];
        }
    };

    @Override
    public int describeContents() {
        // The item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, with gift null, discount 5 and balance null, the parcel holds: 0, 1, 5,
        // price, discountPrice, rate, 0.
        dest.writeByte((byte) (gift != null ? 1 : 0));
        if (gift != null) {
            dest.writeLong(gift.giftId);
            dest.writeString(gift.name);
            dest.writeString(gift.icon);
            dest.writeInt(gift.type);
            dest.writeString(gift.effect);
            dest.writeLong(gift.price);
        }
        dest.writeByte((byte) (discount != null ? 1 : 0));
        if (discount != null) {
            dest.writeInt(discount);
        }
        dest.writeLong(price);
        dest.writeLong(discountPrice);
        dest.writeDouble(rate);
        dest.writeByte((byte) (balance != null ? 1 : 0));
        if (balance != null) {
            dest.writeDouble(balance);
        }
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
