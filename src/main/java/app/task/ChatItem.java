package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ChatItem extends TaskEntry {
    public int taskId;
    public String rewardName;
    public double rewardNum;
    public long rewardId;
    public int rewardType;
    public long rewardAmount;

    public int getTaskId() {
        return taskId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public double getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(double rewardNum) {
        this.rewardNum = rewardNum;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public int getRewardType() {
        return rewardType;
    }

    public long getRewardAmount() {
        return rewardAmount;
    }
}
