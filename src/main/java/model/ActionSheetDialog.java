package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ActionSheetDialog {
    public int type;
    public double amount;

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    /** The reward kind (the server's reward id). */
    public void setRewardId(long rewardId) {
        this.type = (int) rewardId;
    }

    /** The reward amount (cash rewards already divided by the withdraw ratio). */
    public void setRewardNum(double rewardNum) {
        this.amount = rewardNum;
    }
}
