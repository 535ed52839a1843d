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
        if (gifts != null) {
            for (GiftBean gift : gifts) {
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
                if (dress != null && dress.getId() == dressId) {
                    return dress;
                }
            }
        }
        return null;
    }

    public static class GiftBean {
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
