package bind;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BindInfo {
    public long userId;

    public long getUserId() {
        return userId;
    }
}
