package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field. The task list's tiles read the
 * task's type as its task id, its title as the reward's name, and the reward id (0 money, 1 diamonds, 2 coins) as its reward type.
 */
public class ChatItem extends TaskEntry {
    public double rewardNum;
    public long rewardId;

    public int getTaskId() {
        return type;
    }

    public String getRewardName() {
        return title;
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
        return (int) rewardId;
    }

    public double getRewardAmount() {
        return rewardNum;
    }
}
