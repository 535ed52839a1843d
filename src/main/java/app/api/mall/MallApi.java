package app.api.mall;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * Mall requests of the recharge and backpack screens.
 */
public class MallApi {

    /**
     * The diamond packs on sale.
     */
    public static Single<GoodsBean> fetchRechargeGoods() {
        return HttpClient.getInstance()
                .request("/api/mall/coin/goods")
                .params(new HashMap<>())
                .asBean(GoodsBean.class);
    }

    /**
     * Changes count pieces of a backpack gift into diamonds.
     */
    public static Single<ApiResponse<Object>> exchangeBagGift(long giftId, int count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("giftId", giftId);
        params.put("count", count);
        return HttpClient.getInstance()
                .request("/api/user/bag/exchange")
                .params(params)
                .asResponse(Object.class);
    }
}
