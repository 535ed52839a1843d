package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class GoodsBean {
    public com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean[] goods;

    public com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean[] getGoods() {
        return goods;
    }
}
