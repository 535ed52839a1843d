/*
 * Requests one page of the tone list, using lastId as a cursor and pageSize as the page length,
 * and maps the reply onto ListBean.
 */
package tone;

import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;

import java.util.HashMap;

import http.HttpClient;

import io.reactivex.Single;

public class ToneListApi {

    public static Single<ListBean> fetchToneList(Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        // When lastId is null the parameter is left out entirely rather than sent empty.
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpClient.getInstance().request("/api/user/tone/list")
                .params(map)
                .asBean(ListBean.class);
    }
}
