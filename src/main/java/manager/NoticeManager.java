package manager;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;

/**
 * The VIP goods of the virtual mall.
 */
public final class NoticeManager {

    private static final NoticeManager INSTANCE = new NoticeManager();

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public Single<GoodsBean> fetchGoods() {
        return HttpClient.getInstance().request("/api/mall/vip/goods").params(new HashMap<>())
                .asBean(GoodsBean.class);
    }
}
