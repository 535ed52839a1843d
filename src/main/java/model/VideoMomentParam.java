package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class VideoMomentParam {
    public String path;
    public int width;
    public int height;
    public long duration;

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    public VideoMomentParam(String path, int width, int height, long duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}
