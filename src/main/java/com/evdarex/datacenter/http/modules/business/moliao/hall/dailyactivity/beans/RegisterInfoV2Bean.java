/*
 * A registration activity reply: one ActivityBean with open and award flags, an int image and an
 * array of rewards, each an id and a num. Its RewardBean has the same shape as the one in
 * RegisterAwardBean, but the two are separate types.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RegisterInfoV2Bean {
    /**
     * Null when the reply has no activity object, so getActivity then returns null.
     */
    public ActivityBean activity;

    public ActivityBean getActivity() {
        return activity;
    }

    public static class ActivityBean {
        public boolean open;
        public boolean award;
        public int image;
        public RewardBean[] rewards;

        public boolean isOpen() {
            return open;
        }

        public boolean isAward() {
            return award;
        }

        public int getImage() {
            return image;
        }

        public RewardBean[] getRewards() {
            return rewards;
        }

        public static class RewardBean {
            public long id;
            public long num;

            public long getId() {
                return id;
            }

            public long getNum() {
                return num;
            }
        }
    }
}
