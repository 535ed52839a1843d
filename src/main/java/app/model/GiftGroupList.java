/*
 * Holds a list of gift groups and lets the nested types travel between Android components. Each
 * GiftGroup holds a selected flag and one GiftGroupItem. Each GiftGroupItem holds a
 * ConfigBean.GiftBean and a count. Both nested types are Parcelable, and each writeToParcel writes
 * its fields in the same order that the matching Parcel constructor reads them back, so a field
 * added on one side must be added on the other at the same position. The outer GiftGroupList is
 * not Parcelable itself.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class GiftGroupList {

    public List<GiftGroup> items;

    public List<GiftGroup> getItems() {
        return items;
    }

    public void setItems(List<GiftGroup> items) {
        this.items = items;
    }

    public static class GiftGroup implements Parcelable {

        /**
         * Reads in the order writeToParcel wrote: the selected byte first, then the nested item. A
         * byte of 1 means selected, and any other value means not selected.
         */
        public GiftGroup(Parcel in) {
            selected = in.readByte() == 1;
            // The GiftGroupItem class loader lets the parcel find the nested type, and a null gift
            // written by writeParcelable comes back as null.
            gift = in.readParcelable(GiftGroupItem.class.getClassLoader());
        }

        public static final Creator<GiftGroup> CREATOR = new Creator<GiftGroup>() {
            @Override
            public GiftGroup createFromParcel(Parcel in) {
                return new GiftGroup(in);
            }

            @Override
            public GiftGroup[] newArray(int size) {
                return new GiftGroup[size];
            }
        };

        public boolean isSelected() {
            return selected;
        }

        public void setGift(GiftGroupItem gift) {
            this.gift = gift;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans go through the parcel as one byte, 1 for true and 0 for false.
            dest.writeByte((byte) (selected ? 1 : 0));
            dest.writeParcelable(gift, flags);
        }

        public boolean selected;
        public GiftGroupItem gift;

        public GiftGroup() {

        }

        public GiftGroupItem getGift() {
            return gift;
        }

        public static class GiftGroupItem implements Parcelable {

            public ConfigBean.GiftBean gift;
            public int count;

            public GiftGroupItem(Parcel in) {
                // Reads the gift first and then the count, matching the order in writeToParcel
                // below.
                gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
                count = in.readInt();
            }

            public static final Creator<GiftGroupItem> CREATOR = new Creator<GiftGroupItem>() {
                @Override
                public GiftGroupItem createFromParcel(Parcel in) {
                    return new GiftGroupItem(in);
                }

                @Override
                public GiftGroupItem[] newArray(int size) {
                    return new GiftGroupItem[size];
                }
            };

            public int getCount() {
                return count;
            }

            public void setGift(ConfigBean.GiftBean gift) {
                this.gift = gift;
            }

            public void setCount(int count) {
                this.count = count;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(gift, flags);
                dest.writeInt(count);
            }

            public GiftGroupItem() {

            }

            public ConfigBean.GiftBean getGift() {
                return gift;
            }
        }

    }

}
