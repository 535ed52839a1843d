package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class HammerInfo {
    public long price;
    public long hammerId;

    public long getPrice() {
        return price;
    }

    public long getHammerId() {
        return hammerId;
    }
}
