/*
 * Requests the charm configuration from its endpoint with no parameters and maps the reply onto
 * ConfigsBean.
 */
package charm;

import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;

import http.HttpClient;

import io.reactivex.Single;

public final class CharmConfigApi {

    /**
     * The request is described when this is called; it is sent only when the Single is subscribed.
     */
    public static Single<ConfigsBean> fetchCharmConfigs() {
        return HttpClient.getInstance().request("/api/user/charm/configs")
                .asBean(ConfigsBean.class);
    }
}
