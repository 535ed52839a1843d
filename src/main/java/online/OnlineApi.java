/*
 * Fetches the online state of many users in one call, putting the whole list under userIds in a
 * params map for HttpClient and parsing the reply as StateBean.
 */
package online;

import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;

import java.util.HashMap;
import java.util.List;

import http.HttpClient;

import io.reactivex.Single;

/**
 * 【在线状态】相关接口
 */
public final class OnlineApi {

    /**
     * 获取在线状态
     *
     * @param userIds   用户 ID
     * @return  对应用户列表在线状态列表数据
     */
    public static Single<StateBean> fetchOnlineState(List<Long> userIds) {
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("userIds", userIds);
        return HttpClient.getInstance().request("/api/online/state")
                .params(bodyParams)
                .asBean(StateBean.class);
    }

}
