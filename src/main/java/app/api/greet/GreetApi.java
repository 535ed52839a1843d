package app.api.greet;

import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;

import java.util.HashMap;

import http.HttpClient;
import io.reactivex.Single;

/**
 * Adding greeting words and greeting voice clips (the greeting images go through GreetRepository).
 */
public class GreetApi {

    /** Adds a greeting text; the reply is the saved text (under review at first). */
    public static Single<TextsBean.TextBean> addText(String text) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", text);
        return HttpClient.getInstance()
                .request("/api/user/greet/text/add")
                .params(params)
                .asBean(TextsBean.TextBean.class);
    }

    /** Adds an uploaded greeting clip of duration ms; the reply is the saved clip. */
    public static Single<AudiosBean.AudioBean> addAudio(String url, long duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", duration);
        return HttpClient.getInstance()
                .request("/api/user/greet/audio/add")
                .params(params)
                .asBean(AudiosBean.AudioBean.class);
    }
}
