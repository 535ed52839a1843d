/*
 * Sends bizId and flag in a JSON object body to the cheating verify path; the reply comes back
 * wrapped in ApiResponse.
 */
package app.api.cheating;

import com.evdarex.datacenter.http.modules.business.moliao.user.cheating.beans.VerifyBean;

import http.HttpClient;

import response.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;

public class CheatingApi {

    public static Single<ApiResponse<VerifyBean>> verify(String bizId, String flag) {
        JSONObject body = new JSONObject();
        try {
            body.put("bizId", bizId);
            body.put("flag", flag);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpClient.getInstance().request("/api/user/cheating/verify").body(body.toString()).asResponse(VerifyBean.class);
    }
}
