/*
 * Fetches today's gift sale of the hall through the shared HTTP client, from one eagerly created
 * singleton.
 */
package repository;

import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;

/**
 * Daily activities of the hall: today's gift sale.
 */
public final class DailyActivityRepository {

    private static final DailyActivityRepository INSTANCE = new DailyActivityRepository();

    private DailyActivityRepository() {
    }

    public static DailyActivityRepository getInstance() {
        return INSTANCE;
    }

    public Single<GiftSaleInfoBean> getGiftSaleInfo() {
        // The empty map sends no parameters, and the request is built anew on each call, with the
        // reply body mapped to GiftSaleInfoBean.
        return HttpClient.getInstance().request("/api/hall/activity/gift_sale").params(new HashMap<>())
                .asBean(GiftSaleInfoBean.class);
    }
}
