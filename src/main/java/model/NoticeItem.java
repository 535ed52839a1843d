package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class NoticeItem {
    public Long cursor;
    public long time;
    public String content;

    public Long getCursor() {
        return cursor;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
