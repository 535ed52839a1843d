/*
 * Holds a task item that carries its payout in two forms: a currency code with an integer amount,
 * and a reward id with a double rewardNum. Gson fills whichever form the JSON carries.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TaskItem {
    public int type;
    /**
     * Currency and amount have no setters, so only Gson or direct field access sets them.
     */
    public int currency;
    public long amount;
    public long rewardId;
    public String title;
    public double rewardNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrency() {
        return currency;
    }

    public long getAmount() {
        return amount;
    }

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(double rewardNum) {
        this.rewardNum = rewardNum;
    }
}
