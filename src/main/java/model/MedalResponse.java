/*
 * Holds a list of medals, each with its icon, its name and whether the user owns it, plus a total
 * count.
 */
package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class MedalResponse {
    public List<Item> medals;
    /**
     * Taken from the JSON as is and not computed from medals, so it can differ from medals.size().
     */
    public int total;

    public List<Item> getMedals() {
        return medals;
    }

    public int getTotal() {
        return total;
    }

    public static class Item {
        public MedalBean medal;
        public boolean owned;

        public MedalBean getMedal() {
            return medal;
        }

        public boolean isOwned() {
            return owned;
        }

        public static class MedalBean {
            public String icon;
            public String name;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }
        }
    }
}
