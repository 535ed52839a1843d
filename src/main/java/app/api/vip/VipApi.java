/*
 * Fetches VIP info for one user: the userId goes into a params map, and the reply comes back
 * wrapped in ApiResponse through the shared HttpClient.
 */
package app.api.vip;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

import http.HttpClient;

import java.util.HashMap;

import response.ApiResponse;

import io.reactivex.Single;

public final class VipApi {

    public static Single<ApiResponse<InfoBean>> getVipInfo(long userId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userId", userId);
        return HttpClient.getInstance().request("/api/user/vip/info").params(hashMap).asResponse(InfoBean.class);
    }
}
