package relation;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserRelation {
    public Double threshold;
    public long userId;

    public Double getThreshold() {
        return threshold;
    }

    public long getUserId() {
        return userId;
    }
}
