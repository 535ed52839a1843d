package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class LevelInfo {
    public long amount;
    public String lackToNext;
    public int level;
    public int nextLevel;
    public int progress;
    public long value;

    public long getAmount() {
        return amount;
    }

    public String getLackToNext() {
        return lackToNext;
    }

    public int getLevel() {
        return level;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public int getProgress() {
        return progress;
    }

    public long getValue() {
        return value;
    }
}
