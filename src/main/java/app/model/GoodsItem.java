/*
 * Holds one purchasable goods entry and carries it between Android components as a Parcelable.
 * fromBean copies a GoodsInfoBean field by field through the setters. The Parcel constructor and
 * writeToParcel carry the same seven fields in one fixed order, with price ahead of originalPrice
 * even though the fields are declared the other way round. Any new field must be added to both at
 * the same position.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public final class GoodsItem implements Parcelable {

    public long goodsId;
    public String goodsName;
    /**
     * Boxed so it can hold null, unlike price. It goes through the parcel with writeValue and
     * readValue, which record a type tag, so a null comes back as null.
     */
    public Double originalPrice;
    public double price;
    public String label;
    public String desc;
    public boolean defaultItem;

    /**
     * Reads in the write order: id, name, price, originalPrice, label, desc, then the default flag
     * as a byte where 1 means true.
     */
    public GoodsItem(Parcel in) {
        goodsId = in.readLong();
        goodsName = in.readString();
        price = in.readDouble();
        originalPrice = (Double) in.readValue(Double.class.getClassLoader());
        label = in.readString();
        desc = in.readString();
        defaultItem = in.readByte() == 1;
    }

    public static final Creator<GoodsItem> CREATOR = new Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel in) {
            return new GoodsItem(in);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goodsId);
        dest.writeString(goodsName);
        dest.writeDouble(price);
        dest.writeValue(originalPrice);
        dest.writeString(label);
        dest.writeString(desc);
        dest.writeByte((byte) (defaultItem ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GoodsItem() {

    }

    /**
     * Builds a new item from the bean with one setter per field, and does not keep the bean
     * itself.
     */
    public static GoodsItem fromBean(GoodsInfoBean bean) {

        GoodsItem obj = new GoodsItem();
        obj.setId(bean.getId());
        obj.setName(bean.getName());
        obj.setPrice(bean.getPrice());
        obj.setOriginalPrice(bean.getOriginalPrice());
        obj.setLabel(bean.getLabel());
        obj.setDesc(bean.getDesc());
        obj.setDefault(bean.isDefault());
        return obj;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return goodsId;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return goodsName;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public double getPrice() {
        return price;
    }

    public boolean isDefault() {
        return defaultItem;
    }

    public void setDefault(boolean aDefault) {
        defaultItem = aDefault;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        goodsId = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        goodsName = name;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
