package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

/**
 * A server push of this kind (user task completed), as parsed from its JSON.
 */
public class UserTaskCompletedNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ListV2Bean.TaskBean.TaskInfoBean taskInfo;
        private int rewardNum;

        public ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public int getRewardNum() {
            return rewardNum;
        }
    }
}
