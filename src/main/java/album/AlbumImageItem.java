/*
 * Holds one album image from the app API: its id, URL, type, state and whether it may be edited.
 * Gson fills the public fields directly, and the getters and setters only read and write those
 * same fields.
 */
package album;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class AlbumImageItem {
    public long id;
    public String url;
    public int type;
    public boolean editable;
    public int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
