package coin;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of coin/points transaction (its code, as the account logs' type filter sends it, and its
 * name), for the filter of the coin detail screen. The code-to-name table is app data that the
 * first commit did not contain: it is read from the string-array resource "app_coin_types"
 * (res/values/arrays.xml, entries "code|name", in filter order).
 */
public final class CoinType {
    public static final String RESOURCE_NAME = "app_coin_types";

    private static CoinType[] values;

    private final int code;
    private final String name;

    public CoinType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** Every known kind, in the resource's order. */
    public static synchronized CoinType[] values() {
        if (values == null) {
            values = load(Utils.getApp().getResources(), Utils.getApp().getPackageName());
        }
        return values.clone();
    }

    public static CoinType[] load(Resources resources, String packageName) {
        List<CoinType> list = new ArrayList<>();
        int id = resources.getIdentifier(RESOURCE_NAME, "array", packageName);
        if (id != 0) {
            for (String entry : resources.getStringArray(id)) {
                int bar = entry.indexOf('|');
                if (bar > 0) {
                    try {
                        list.add(new CoinType(Integer.parseInt(entry.substring(0, bar).trim()), entry.substring(bar + 1).trim()));
                    } catch (NumberFormatException ignored) {
                        // an entry without a numeric code is not a kind
                    }
                }
            }
        }
        return list.toArray(new CoinType[0]);
    }
}
