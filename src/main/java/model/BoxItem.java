package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BoxItem {
    public model.TreasureBox box;
    public long id;

    public model.TreasureBox getBox() {
        return box;
    }

    public void setBox(model.TreasureBox box) {
        this.box = box;
    }

    public long getId() {
        return id;
    }
}
