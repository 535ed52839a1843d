/*
 * Builds the user requests (ban list, ban state, block list, feedback and phone binding state) and
 * returns each as a Single from the shared HttpClient. Most calls pass a parameter map and decode
 * the answer with asBean. submitFeedback instead turns an org.json object into the request body
 * and uses asResponse, so its result comes wrapped in ApiResponse.
 */
package app.api.user;

import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BindPhoneState;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean;

import response.ApiResponse;

import java.util.HashMap;
import java.util.List;

import http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;

/**
 * 用户相关的 API
 */
public class UserApi {

    /**
     * 获取封禁列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @return 封禁列表
     */
    public static Single<BanListBean> fetchBanList(int pageNo, int pageSize) {
        // pageNo and pageSize go through as given and no range is checked here, so any paging
        // limits are applied elsewhere.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpClient.getInstance()
                .request("/api/user/ban/list")
                .params(params)
                .asBean(BanListBean.class);
    }

    /**
     * 获取封禁状态
     *
     * @param userIds 用户ID列表
     * @return 封禁状态
     */
    public static Single<BanStateBean> fetchBanState(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The whole list is stored as one parameter value; how it is encoded is left to
        // HttpClient.
        params.put("userIds", userIds);
        return HttpClient.getInstance()
                .request("/api/user/ban/state")
                .params(params)
                .asBean(BanStateBean.class);
    }

    /**
     * 获取拉黑列表
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     * @return 拉黑列表
     */
    public static Single<BlockListBean> fetchBlockList(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpClient.getInstance()
                .request("/api/user/block/list")
                .params(params)
                .asBean(BlockListBean.class);
    }

    /**
     * 提交用户反馈
     *
     * @param type     反馈类型
     * @param content  内容
     * @param images   附图列表
     * @param contact  联系方式
     */
    public static Single<ApiResponse<FeedbackBean>> submitFeedback(int type, String content, List<String> images, String contact) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("content", content);
            // A null images list leaves the key out, while an empty list sends an empty array. A
            // list holding "a.jpg" becomes "images":["a.jpg"] in the body.
            if (images != null) {
                JSONArray imagesJson = new JSONArray();
                for (String image : images) {
                    imagesJson.put(image);
                }
                obj.put("images", imagesJson);
            }
            // contact is written only when it is non-null. With org.json, putting a null content
            // removes that key rather than storing a null.
            if (contact != null) {
                obj.put("contact", contact);
            }
        } catch (JSONException e) {
            // A failure while building the JSON is returned as an error Single instead of being
            // thrown. Callers see it in onError, like any other failure of the returned Single.
            return Single.error(e);
        }
        return HttpClient.getInstance()
                .request("/api/user/feedback")
                .body(obj.toString())
                .asResponse(FeedbackBean.class);

    }

    /**
     * 获取用户绑定手机状态
     * @return 用户绑定手机状态数据
     */
    public static Single<BindPhoneState> fetchBindPhoneState(){
        // The map stays empty because this request has no parameters, but it is still passed to
        // params.
        HashMap<String, Object> params = new HashMap<>();
        return HttpClient.getInstance()
                .request("/api/user/phone/bindstate")
                .params(params)
                .asBean(BindPhoneState.class);
    }
}
