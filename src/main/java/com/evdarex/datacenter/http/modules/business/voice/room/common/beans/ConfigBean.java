package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigBean {
    public int luckyGiftMinLottery;

    public int getLuckyGiftMinLottery() {
        return luckyGiftMinLottery;
    }
}
