package task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TaskInfo {
    public int progress;
    public long reward;
    public long deadline;
    public int type;

    public int getProgress() {
        return progress;
    }

    public long getReward() {
        return reward;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getType() {
        return type;
    }
}
