/*
 * Holds the medal wall: each medal's name and icon with whether it was obtained, plus obtained and
 * total counts.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MedalWallResponse {
    public java.util.List<Item> medals;
    /**
     * Both counts come from the JSON as is and are not derived from the medals list; a missing
     * count reads as 0.
     */
    public int obtainedCount;
    public int totalCount;

    public java.util.List<Item> getMedals() {
        return medals;
    }

    public int getObtainedCount() {
        return obtainedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public static class Item {
        public MedalBean medal;
        /**
         * False when the JSON omits it.
         */
        public boolean obtained;

        public MedalBean getMedal() {
            return medal;
        }

        public boolean isObtained() {
            return obtained;
        }

        public static class MedalBean {
            public String name;
            public String icon;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
