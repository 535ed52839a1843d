/*
 * Groups the user's tasks into once-only, weekly and daily lists of UserTask rows, which extend
 * TaskEntry with goal, progress, timing and reward data. Gson fills the object through the
 * no-argument constructor, and the three-list constructor lets code assemble one directly. A list
 * missing from the JSON stays null, so callers should test each list, for example with
 * ListUtils.isEmpty, which treats null as empty.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserTaskList {
    public java.util.List<UserTask> onceTasks;
    public java.util.List<UserTask> weeklyTasks;
    public java.util.List<UserTask> dailyTasks;

    public java.util.List<UserTask> getOnceTasks() {
        return onceTasks;
    }

    public java.util.List<UserTask> getWeeklyTasks() {
        return weeklyTasks;
    }

    public java.util.List<UserTask> getDailyTasks() {
        return dailyTasks;
    }

    public UserTaskList() {
    }

    /**
     * The parameters come in the order weekly, once, daily, which differs from the field order, so
     * callers must pass the lists in exactly this order.
     */
    public UserTaskList(java.util.List<UserTask> weeklyTasks, java.util.List<UserTask> onceTasks, java.util.List<UserTask> dailyTasks) {
        this.onceTasks = onceTasks;
        this.weeklyTasks = weeklyTasks;
        this.dailyTasks = dailyTasks;
    }

    public static class UserTask extends TaskEntry {
        public int target;
        public int progress;
        public long endTime;
        public int total;
        public String content;
        public String buttonText;
        public long completeValue;
        public long deadline;
        /**
         * An int here, while the other task types in this package carry rewardNum as a double.
         */
        public int rewardNum;
        public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward;

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        /**
         * Progress is taken from completeValue narrowed to int, not from the progress field; a
         * long above Integer.MAX_VALUE keeps only its low 32 bits.
         */
        public int getProgress() {
            return (int) completeValue;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * The total is read from target; the total field is not read by this getter.
         */
        public int getTotal() {
            return target;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The button text comes from the inherited rewardText, not from the buttonText field.
         */
        public String getButtonText() {
            return rewardText;
        }

        public long getCompleteValue() {
            return completeValue;
        }

        public void setCompleteValue(long completeValue) {
            this.completeValue = completeValue;
        }

        public long getDeadline() {
            return deadline;
        }

        public void setDeadline(long deadline) {
            this.deadline = deadline;
        }

        public int getRewardNum() {
            return rewardNum;
        }

        public void setRewardNum(int rewardNum) {
            this.rewardNum = rewardNum;
        }

        public com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardBean getReward() {
            return reward;
        }

        public void setReward(com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward) {
            this.reward = reward;
        }

        public static class TargetBean {

        }
    }
}
