package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ListV2Bean {
    public String tasks;

    public String getTasks() {
        return tasks;
    }

    public static class TaskBean {
        public TaskInfoBean taskInfo;
        public long completeValue;
        public String deadline;
        public int rewardState;
        public int rewardNum;

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public long getCompleteValue() {
            return completeValue;
        }

        public String getDeadline() {
            return deadline;
        }

        public int getRewardState() {
            return rewardState;
        }

        public int getRewardNum() {
            return rewardNum;
        }

        public static class TaskInfoBean {
            public String title;
            public RewardBean rewardV2;
            public int type;
            public String content;
            public int target;
            public int period;
            public long id;

            public String getTitle() {
                return title;
            }

            public RewardBean getRewardV2() {
                return rewardV2;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public int getTarget() {
                return target;
            }

            public int getPeriod() {
                return period;
            }

            public long getId() {
                return id;
            }

            public static class RewardBean {
                public String item;

                public String getItem() {
                    return item;
                }
            }
        }
    }
}
