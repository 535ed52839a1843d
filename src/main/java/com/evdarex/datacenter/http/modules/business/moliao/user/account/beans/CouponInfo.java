/*
 * Carries coupon details from the app API. The Integer and Double fields stay null when their keys
 * are missing, which lets callers tell an absent value from a zero.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class CouponInfo {
    public String title;
    public Integer coupon;
    public Integer vipFree;
    public Double discount;
    public String tips;
    public boolean isNull;
    public Integer canUseCoupon;

    public String getTitle() {
        return title;
    }

    public Integer getCoupon() {
        return coupon;
    }

    public Integer getVipFree() {
        return vipFree;
    }

    public Double getDiscount() {
        return discount;
    }

    /**
     * This is the only setter here, so discount is the one value callers change through a method
     * after parsing.
     */
    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public String getTips() {
        return tips;
    }

    public boolean isNull() {
        return isNull;
    }

    public Integer getCanUseCoupon() {
        return canUseCoupon;
    }
}
