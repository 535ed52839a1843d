package app.api.im;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * Chat requests of the quick-phrase editor and the greeting list.
 */
public class ImExtraApi {

    /**
     * Adds a quick phrase of the signed-in user.
     */
    public static Single<ApiResponse<Object>> addOftenWord(String word) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("word", word);
        return HttpClient.getInstance()
                .request("/api/im/often_words/add")
                .params(params)
                .asResponse(Object.class);
    }

    /**
     * The users the signed-in user's greetings went to, newest first.
     */
    public static Single<List<TUser>> fetchGreetUsers(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpClient.getInstance()
                .request("/api/im/greet/users")
                .params(params)
                .asBean(TUser[].class)
                .map(Arrays::asList);
    }
}
