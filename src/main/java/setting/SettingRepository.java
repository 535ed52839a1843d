/*
 * Calls the user-setting endpoints through HttpClient. Every switch goes through one private set
 * that posts a key and value pair, and its reply is passed through HttpClient::accepted. The four
 * reads post an empty parameter map and parse the reply into their own bean type.
 */
package setting;

import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowMedalInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowPositionBean;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * The user's settings kept on the server: notification switches and what the profile shows
 * (level, medals, position).
 */
public final class SettingRepository {

    private SettingRepository() {
    }

    /**
     * Shared by every switch: the key names the setting on the server, and the flag goes into the
     * map as a Boolean.
     */
    private static Single<ApiResponse<Object>> set(String key, boolean value) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        return HttpClient.getInstance().request("/api/user/setting/set").params(params).asResponse(Object.class).map(HttpClient::accepted);
    }

    /**
     * For example, setNotifyOpen(false) posts {key=notifyOpen, value=false} to
     * /api/user/setting/set.
     */
    public static Single<ApiResponse<Object>> setNotifyOpen(boolean open) {
        return set("notifyOpen", open);
    }

    public static Single<ApiResponse<Object>> setNotifyVibrate(boolean open) {
        return set("oppositeSexRecommend", open);
    }

    /**
     * The reads send an empty map instead of no params, so each request still carries a parameter
     * body; each result is parsed as the bean class passed to asBean.
     */
    public static Single<InfoBean> getInfo() {
        return HttpClient.getInstance().request("/api/user/setting/info").params(new HashMap<>())
                .asBean(InfoBean.class);
    }

    public static Single<ShowMedalInfoBean> getMedalInfo() {
        return HttpClient.getInstance().request("/api/user/setting/show_medal").params(new HashMap<>())
                .asBean(ShowMedalInfoBean.class);
    }

    public static Single<ShowLevelInfoBean> getLevelInfo() {
        return HttpClient.getInstance().request("/api/user/setting/show_level").params(new HashMap<>())
                .asBean(ShowLevelInfoBean.class);
    }

    public static Single<ShowPositionBean> getPositionInfo() {
        return HttpClient.getInstance().request("/api/user/setting/show_position").params(new HashMap<>())
                .asBean(ShowPositionBean.class);
    }
}
