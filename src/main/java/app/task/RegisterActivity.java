/*
 * Holds the registration reward offer as Gson reads it: whether it is open, whether the user was
 * already awarded, an image value, and the reward id and amount.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class RegisterActivity {
    /**
     * Both flags are false when the JSON omits them, because Gson leaves primitive fields at their
     * Java defaults.
     */
    public boolean open;
    public boolean awarded;
    public int image;
    public long rewardId;
    public double rewardNum;

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean getAwarded() {
        return awarded;
    }

    public void setAwarded(boolean awarded) {
        this.awarded = awarded;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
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
