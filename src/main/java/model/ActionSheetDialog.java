package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ActionSheetDialog {
    public int type;
    public long amount;

    public int getType() {
        return type;
    }

    public long getAmount() {
        return amount;
    }
}
