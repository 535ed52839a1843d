package charm;

import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;

import http.HttpClient;

import qo.q_2;

public final class CharmConfigApi {

    /**
     * Sends no query parameters. The whole config set comes back in one bean.
     */
    public static q_2<ConfigsBean> fetchCharmConfigs() {
        return HttpClient.getInstance().path("/api/user/charm/configs")
                .asObject(ConfigsBean.class);
    }
}
