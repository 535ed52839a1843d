package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class UserVideo {

    public static class Media {

        public static class Info {
            public String path;

            public String getPath() {
                return path;
            }
        }
    }
}
