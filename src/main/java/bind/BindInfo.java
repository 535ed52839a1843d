package bind;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BindInfo {
    /** The bound inviter's id; null while none is bound. */
    public Long userId;

    public Long getUserId() {
        return userId;
    }
}
