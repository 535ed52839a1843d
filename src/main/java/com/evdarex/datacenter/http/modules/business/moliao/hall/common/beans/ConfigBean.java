/*
 * A hall configuration reply, mapped field by field, with two lookups: getGiftById scans the gift
 * table, and canShow compares a score with wechatScoreLimit. Primitive fields read 0 or false when
 * the JSON leaves them out. Boxed fields stay null instead (homeIndex, smash, giftTipsLimit,
 * browseUserDetailTime, wechatScoreLimit). DressBean, PriceBean and RewardBean are declared with
 * no members.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigBean {
    public boolean wechatSwitch;
    public int giftFemaleDiscount;
    public int intimacyRatio;
    public String home;
    public Integer homeIndex;
    public Boolean smash;
    public int messageStorage;
    public int wechatVideoTimeLimit;
    public boolean quickWordSwitch;
    public com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean userTags;
    public int withdrawRatio;
    public String worldChatRoom;
    public String chatTips;
    public Integer giftTipsLimit;
    /**
     * Elements take whatever Gson builds for an untyped Object: maps for JSON objects, lists for
     * arrays, Double for numbers, plus strings and booleans.
     */
    public java.util.List<Object> data;
    public int count;
    public long reward;
    public Long browseUserDetailTime;
    public java.util.List<GiftBean> gifts;
    /**
     * Boxed, so an absent key leaves null, which canShow treats as no limit.
     */
    public Double wechatScoreLimit;

    public boolean isWechatSwitch() {
        return wechatSwitch;
    }

    public int getGiftFemaleDiscount() {
        return giftFemaleDiscount;
    }

    public int getIntimacyRatio() {
        return intimacyRatio;
    }

    public String getHome() {
        return home;
    }

    public Integer getHomeIndex() {
        return homeIndex;
    }

    public Boolean getSmash() {
        return smash;
    }

    public int getMessageStorage() {
        return messageStorage;
    }

    public int getWechatVideoTimeLimit() {
        return wechatVideoTimeLimit;
    }

    public boolean isQuickWordSwitch() {
        return quickWordSwitch;
    }

    public com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean getUserTags() {
        return userTags;
    }

    public int getWithdrawRatio() {
        return withdrawRatio;
    }

    public String getWorldChatRoom() {
        return worldChatRoom;
    }

    public String getChatTips() {
        return chatTips;
    }

    public Integer getGiftTipsLimit() {
        return giftTipsLimit;
    }

    public java.util.List<Object> getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public long getReward() {
        return reward;
    }

    public Long getBrowseUserDetailTime() {
        return browseUserDetailTime;
    }

    /** The gift with this id in the gift table; null when the table does not have it. */
    public GiftBean getGiftById(long giftId) {
        // A null gift table finds nothing, the same as an empty one.
        if (gifts != null) {
            for (GiftBean gift : gifts) {
                // A linear scan in list order that skips null entries, and the first match wins
                // when ids repeat. Example: ids [7, 9, 7] with giftId 7 return the first entry.
                if (gift != null && gift.getGiftId() == giftId) {
                    return gift;
                }
            }
        }
        return null;
    }

    /** Whether a user with this score may show a contact: no limit, or a score (null counts as 0) at or above it. */
    public boolean canShow(Double score) {
        // Worked cases: limit 60.0 with score 75.5 gives true; limit 60.0 with score null counts
        // the score as 0 and gives false; a null limit gives true for any score.
        return wechatScoreLimit == null || (score == null ? 0d : score) >= wechatScoreLimit;
    }

    public static class GiftBean {
        public long giftId;
        public String name;
        public String icon;
        public long price;
        public int type;
        public String effect;

        public long getGiftId() {
            return giftId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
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

    }

    public static class PriceBean {

    }

    public static class RewardBean {

    }
}
