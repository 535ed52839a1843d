/*
 * Wraps the intimacy endpoints as Singles. Each method puts its arguments into a JSONObject, sends
 * the string form as the body of an HttpClient request to one fixed path, and parses the reply
 * into the matching bean. A JSONException while building the body is returned as Single.error
 * rather than thrown, so callers see each failure in the stream.
 */
package intimacy;

import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardOthersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;

import http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;

/**
 * 【亲密度】相关接口
 */
public class IntimacyApi {


    /**
     * 获取守护他人数据
     *
     * @param pageNo   页码
     * @param pageSize 每页大小
     * @return 守护他人数据
     */
    public static Single<GuardOthersBean> guardOthers(int pageNo, int pageSize) {
        JSONObject bodyParams = new JSONObject();
        try {
            // With pageNo 1 and pageSize 20 the body is {"pageNo":1,"pageSize":20}; unlike
            // guardSelf, no user id is sent.
            bodyParams.put("pageNo", pageNo);
            bodyParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/intimacy/guard_others")
                .body(bodyParams.toString())
                .asBean(GuardOthersBean.class);
    }

    /**
     * 获取被他人守护数据
     *
     * @param userId   用户ID
     * @param pageNo   页码
     * @param pageSize 每页大小
     * @return 被他人守护数据
     */
    public static Single<GuardSelfBean> guardSelf(long userId, int pageNo, int pageSize) {
        JSONObject bodyParams = new JSONObject();
        try {
            // Sends the same paging fields as guardOthers, plus userId.
            bodyParams.put("userId", userId);
            bodyParams.put("pageNo", pageNo);
            bodyParams.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/intimacy/guard_self")
                .body(bodyParams.toString())
                .asBean(GuardSelfBean.class);
    }

    /**
     * 获取等级配置
     *
     * @return 等级配置
     */
    public static Single<LevelConfigBean> levelConfig() {
        // Nothing is put, so the body sent is the empty object {}, and there is no JSONException
        // path.
        JSONObject bodyParams = new JSONObject();
        return HttpClient.getInstance().request("/api/user/intimacy/level_config")
                .body(bodyParams.toString())
                .asBean(LevelConfigBean.class);
    }

    /**
     * 获取亲密度 payout 数据
     *
     * @param userId 用户ID
     * @return payout 数据
     */
    public static Single<PayoutBean> payout(long userId) {
        JSONObject bodyParams = new JSONObject();
        try {
            // The body holds only userId, for example {"userId":42}.
            bodyParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/intimacy/payout")
                .body(bodyParams.toString())
                .asBean(PayoutBean.class);
    }

    /**
     * 获取亲密度排行榜
     *
     * @param type 排行榜类型
     * @return 亲密度排行榜列表
     */
    public static Single<RankListBean> rankList(int type) {
        JSONObject bodyParams = new JSONObject();
        try {
            // The int is sent unchanged, with no range check here.
            bodyParams.put("type", type);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/intimacy/rank_list")
                .body(bodyParams.toString())
                .asBean(RankListBean.class);
    }

    /**
     * 获取守护展示数据
     *
     * @param userId 指定用户ID
     * @return 守护数据
     */
    public static Single<ShowGuardBean> showGuard(long userId) {
        JSONObject bodyParams = new JSONObject();
        try {
            // Uses the same body shape as payout; only the path and the result bean differ.
            bodyParams.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/intimacy/show_guard")
                .body(bodyParams.toString())
                .asBean(ShowGuardBean.class);
    }
}
