package task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class HeaderFollowClickListener {
    public int type;
    public String title;
    public boolean completed;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }
}
