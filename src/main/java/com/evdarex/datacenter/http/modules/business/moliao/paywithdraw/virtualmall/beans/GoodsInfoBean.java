/*
 * Describes one virtual mall item as Gson parses it: an id, a name, two prices, label and
 * description texts, a default flag and a nested array of ItemBean entries that each carry one
 * time value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GoodsInfoBean {
    public long id;
    public String name;
    public long price;
    /**
     * Boxed, unlike price, so a missing or null originalPrice stays null rather than 0. Unboxing
     * it without a check throws NullPointerException.
     */
    public Double originalPrice;
    public String label;
    public String desc;
    /**
     * Gson maps the JSON key isDefault to this field. isDefault() reads it back and returns false
     * when the key is absent.
     */
    public boolean isDefault;
    public ItemBean[] items;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        public long time;

        public long getTime() {
            return time;
        }
    }
}
