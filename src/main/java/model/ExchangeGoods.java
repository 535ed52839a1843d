package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ExchangeGoods {
    public String name;
    public String desc;
    public long coinPrice;
    public String icon;
    public long id;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public long getCoinPrice() {
        return coinPrice;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }
}
