package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class VoiceMomentParam {
    public String path;
    public long size;
    public long duration;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public VoiceMomentParam(String path, long size, long duration) {
        this.path = path;
        this.size = size;
        this.duration = duration;
    }
}
