/*
 * Holds the task list from the app API as nested beans. Each TaskBean carries its progress values
 * and a TaskInfoBean, whose rewardV2 is a RewardBean that holds an ItemBean. Gson fills the whole
 * tree by field name. Any object missing from the JSON leaves its field null, so code walking from
 * tasks to taskInfo to rewardV2 to item must check each step.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ListV2Bean {
    /**
     * An array, not a list, and null when the reply has no tasks key.
     */
    public TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        public TaskInfoBean taskInfo;
        /**
         * completeValue, deadline, rewardState and rewardNum are primitives, so a missing key
         * reads as 0 and cannot be told apart from a real zero.
         */
        public long completeValue;
        public long deadline;
        public int rewardState;
        public int rewardNum;

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public long getCompleteValue() {
            return completeValue;
        }

        public long getDeadline() {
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

            /**
             * Inside ListV2Bean, this nested class shadows the top-level RewardBean of the same
             * package. It wraps an item and a type, while the top-level class holds id and num
             * directly.
             */
            public static class RewardBean {
                public ItemBean item;
                public int type;

                public ItemBean getItem() {
                    return item;
                }

                public int getType() {
                    return type;
                }

                /**
                 * num and max are longs that default to 0 when absent from the JSON.
                 */
                public static class ItemBean {
                    public long id;
                    public long num;
                    public long max;

                    public long getId() {
                        return id;
                    }

                    public long getNum() {
                        return num;
                    }

                    public long getMax() {
                        return max;
                    }
                }
            }
        }
    }
}
