package tone;

import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;

import java.util.HashMap;

import http.HttpClient;

import qo.q_2;

public class ToneListApi {

    public static q_2<ListBean> fetchToneList(Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        // A null lastId leaves the key out, which asks for the first page. pageSize is always
        // sent.
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpClient.getInstance().path("/api/user/tone/list")
                .params(map)
                .asObject(ListBean.class);
    }
}
