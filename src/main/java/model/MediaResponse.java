package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MediaResponse {
    public java.util.List<Item> items;

    public java.util.List<Item> getItems() {
        return items;
    }

    public static class Item {
        public MediaBean media;

        public MediaBean getMedia() {
            return media;
        }

        public static class MediaBean {
            public String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
