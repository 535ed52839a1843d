package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GoodsBean {
    public java.util.List<Object> goods;

    public java.util.List<Object> getGoods() {
        return goods;
    }
}
