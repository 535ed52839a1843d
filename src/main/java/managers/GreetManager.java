/*
 * Requests the user's greeting texts and deletes one by id, each returned as an RxJava Single
 * built through the shared HttpClient, so the result arrives when the caller subscribes.
 */
package managers;

import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * The user's greeting texts, sent automatically to new chat partners.
 */
public final class GreetManager {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns this one
     * object.
     */
    private static final GreetManager INSTANCE = new GreetManager();

    private GreetManager() {
    }

    public static GreetManager getInstance() {
        return INSTANCE;
    }

    public Single<TextsBean> getTexts() {
        return HttpClient.getInstance().request("/api/user/greet/texts").params(new HashMap<>())
                .asBean(TextsBean.class);
    }

    public Single<ApiResponse<Object>> deleteText(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The id goes in the params under "id"; the reply is read as ApiResponse<Object> and then
        // mapped through HttpClient::accepted, whose result the Single emits.
        return HttpClient.getInstance().request("/api/user/greet/delete").params(params)
                .asResponse(Object.class).map(HttpClient::accepted);
    }
}
