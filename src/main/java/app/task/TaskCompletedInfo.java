/*
 * Describes the result of completing a task as Gson reads it: a title, the reward id and amount,
 * and a message.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TaskCompletedInfo {
    public String title;
    public long rewardId;
    public double rewardNum;
    /**
     * Null when the JSON omits it, so code that displays it has to allow for null.
     */
    public String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
