/*
 * A sign-in status reply: reward tiers, the sign count and two flags. Each ConfigBean pairs an int
 * count with an array of RewardBean entries, and each entry holds an id, a type, a desc and an
 * icon.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class InfoBean {
    /**
     * Null when the JSON leaves out the key; Gson leaves absent fields at their defaults.
     */
    public ConfigBean[] configs;
    public int signCount;
    /**
     * Primitive booleans, so an absent key reads as false, the same as an explicit false.
     */
    public boolean isFuncOpen;
    public boolean isTodaySigned;

    public ConfigBean[] getConfigs() {
        return configs;
    }

    public int getSignCount() {
        return signCount;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    public boolean getIsTodaySigned() {
        return isTodaySigned;
    }

    public static class ConfigBean {
        public int count;
        public RewardBean[] reward;

        public int getCount() {
            return count;
        }

        public RewardBean[] getReward() {
            return reward;
        }

        public static class RewardBean {
            public long id;
            public int type;
            public String desc;
            public String icon;

            public long getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
