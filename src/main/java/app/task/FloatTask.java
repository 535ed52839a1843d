/*
 * Holds one task entry as Gson fills it from the API's JSON: its title, its type and its reward,
 * given as a reward id plus an amount. The setters let code build or adjust an entry.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class FloatTask {
    public String title;
    public int type;
    public long rewardId;
    /**
     * A double, so fractional reward amounts are kept as sent.
     */
    public double rewardNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public double getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(double rewardNum) {
        this.rewardNum = rewardNum;
    }
}
