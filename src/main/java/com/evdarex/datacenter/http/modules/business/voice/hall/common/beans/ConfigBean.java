/*
 * Holds the gift and dress tables from the app API and looks entries up by id with a linear scan
 * of each list. GiftBean is also a Parcelable. writeToParcel and the Parcel constructor move its
 * seven fields in one fixed order, and CREATOR is how the platform rebuilds a gift from a Parcel.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigBean {
    public java.util.List<GiftBean> gifts;
    public java.util.List<DressBean> dresses;

    /** The gift with this id in the gift table; null when the table does not have it. */
    public GiftBean getGiftById(long giftId) {
        // A null table, or null entries in it, yield null rather than an exception. If two gifts
        // share an id, the first match in list order wins.
        if (gifts != null) {
            for (GiftBean gift : gifts) {
                // Matches on giftId, not on the id field, so a caller passing a GiftBean's id
                // value gets no hit unless the two fields are equal.
                if (gift != null && gift.getGiftId() == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /** The dress with this id in the dress table; null when the table does not have it. */
    public DressBean getDressById(long dressId) {
        if (dresses != null) {
            for (DressBean dress : dresses) {
                // DressBean has only one id field, so this lookup matches on it, with the same
                // null handling and first-match rule as getGiftById.
                if (dress != null && dress.getId() == dressId) {
                    return dress;
                }
            }
        }
        return null;
    }

    public static class GiftBean implements android.os.Parcelable {
        public String icon;
        public String name;
        public long giftId;
        public long id;
        public long price;
        public int type;
        public String effect;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public long getGiftId() {
            return giftId;
        }

        public long getId() {
            return id;
        }

        public long getPrice() {
            return price;
        }

        public int getType() {
            return type;
        }

        public String getEffect() {
            return effect;
        }

        public GiftBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: icon, name, giftId, id, price, type,
         * effect. Adding, removing or reordering a field on one side without the other shifts
         * every later value.
         */
        protected GiftBean(android.os.Parcel in) {
            icon = in.readString();
            name = in.readString();
            giftId = in.readLong();
            id = in.readLong();
            price = in.readLong();
            type = in.readInt();
            effect = in.readString();
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, which GiftBean inherits as a
         * member type because it implements Parcelable.
         */
        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(android.os.Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                // Returns an array of null slots of the requested size for the platform to fill.
                return new GiftBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returning 0 declares that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(name);
            dest.writeLong(giftId);
            dest.writeLong(id);
            dest.writeLong(price);
            dest.writeInt(type);
            dest.writeString(effect);
        }
    }

    public static class DressBean {
        public long id;
        public String icon;
        public String name;

        public long getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
