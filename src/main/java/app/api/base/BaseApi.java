/*
 * Static wrappers over the shared HttpClient instance: each method names one fixed server path,
 * attaches its inputs either as a params map or as a body string, and returns the parsed reply as
 * an RxJava Single. Only activate keeps the ApiResponse wrapper; the others ask asBean for the
 * bean type directly.
 */
package app.api.base;

import android.text.TextUtils;

import app.common.bean.UserFlagBean;

import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CloseStateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;

import http.HttpClient;

import java.util.HashMap;

import json.JsonUtils;

import response.ApiResponse;

import io.reactivex.Single;

public final class BaseApi {

    public static Single<ApiResponse<ActivateBean>> activate() {
        return HttpClient.getInstance().request("/api/base/activate").asResponse(ActivateBean.class);
    }

    public static Single<BannersBean> getBanners(int type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The int is boxed to Integer under the key type.
        hashMap.put("type", type);
        return HttpClient.getInstance().request("/api/base/banners").params(hashMap).asBean(BannersBean.class);
    }

    public static Single<CaptchaBean> getCaptcha() {
        return HttpClient.getInstance().request("/api/base/captcha").asBean(CaptchaBean.class);
    }

    public static Single<SmsTzBean> getSmsNotification() {
        // The map is passed empty; no parameters are added here.
        HashMap<String, Object> hashMap = new HashMap<>();
        return HttpClient.getInstance().request("/api/base/sms/notification").params(hashMap).asBean(SmsTzBean.class);
    }

    public static Single<UserFlagBean> getTie() {
        // Same empty params map as getSmsNotification.
        HashMap<String, Object> hashMap = new HashMap<>();
        return HttpClient.getInstance().request("/api/base/tie").params(hashMap).asBean(UserFlagBean.class);
    }

    public static Single<UploadUrlBean> getUploadUrl(String file, String contentType, String biz) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("file", file);
        hashMap.put("contentType", contentType);
        // biz is optional: TextUtils.isEmpty is true for null and for an empty string, so either
        // leaves the key out, while file and contentType are put even when null.
        if (!TextUtils.isEmpty(biz)) {
            hashMap.put("biz", biz);
        }
        return HttpClient.getInstance().request("/api/base/uploadUrl").params(hashMap).asBean(UploadUrlBean.class);
    }

    public static Single<CloseStateBean> getCloseState(LoginParam loginParam) {
        // The whole LoginParam is serialized by JsonUtils and passed as the request body instead
        // of a params map.
        String json = JsonUtils.toJson(loginParam);
        return HttpClient.getInstance().request("/open/api/close/state").body(json).asBean(CloseStateBean.class);
    }

    public static Single<WxPriceBean> getWechatPrice() {
        // Uses body with an empty string rather than a params map.
        return HttpClient.getInstance().request("/api/user/wechat/price").body("").asBean(WxPriceBean.class);
    }

    public static Single<SmsTzBean> sendSmsNotification(Long userId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // userId is a boxed Long and is put as given, null included.
        hashMap.put("userId", userId);
        return HttpClient.getInstance().request("/api/base/sms/notification/send").params(hashMap).asBean(SmsTzBean.class);
    }

}
