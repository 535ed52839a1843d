package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class BackpackItem {
    public int num;
    public GiftBean gift;
    public Integer hammerType;

    public int getNum() {
        return num;
    }

    public GiftBean getGift() {
        return gift;
    }

    public Integer getHammerType() {
        return hammerType;
    }

    public static class GiftBean {
        public String icon;
        public String name;
        public long id;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public long getId() {
            return id;
        }
    }
}
