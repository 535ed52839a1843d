package app.api.match;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * Random matching records and the profile video.
 */
public class MatchRecordApi {

    /**
     * The users the signed-in user was matched with, newest first. type is the user's gender.
     */
    public static Single<List<TUser>> fetchRecords(int type, int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpClient.getInstance()
                .request("/api/match/records")
                .params(params)
                .asBean(TUser[].class)
                .map(Arrays::asList);
    }

    /**
     * Hands an uploaded profile video in for review. verify marks a video that must pass review
     * before it is shown.
     */
    public static Single<ApiResponse<Object>> submitVideo(String url, boolean verify) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("verify", verify);
        return HttpClient.getInstance()
                .request("/api/user/video/submit")
                .params(params)
                .asResponse(Object.class);
    }
}
