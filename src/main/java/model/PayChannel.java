package model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class PayChannel {
    public int type;

    public int getType() {
        return type;
    }

    /** WeChat Pay. */
    public static final int TYPE_WECHAT = 1;
    /** Alipay. */
    public static final int TYPE_ALIPAY = 2;

    public PayChannel() {
    }

    public PayChannel(int type) {
        this.type = type;
    }
}
