package score;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserScoreBean {
    public double score;
    public long userId;

    public double getScore() {
        return score;
    }

    public long getUserId() {
        return userId;
    }
}
