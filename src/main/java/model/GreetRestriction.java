package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GreetRestriction {
    public boolean restricted;
    public String reason;

    public boolean isRestricted() {
        return restricted;
    }

    public String getReason() {
        return reason;
    }
}
