/*
 * Wraps the voice endpoints: voice info for a list of users, a report of a voice's url and
 * duration, and the template list. Each is returned as a Single built on the shared HttpClient
 * instance.
 */
package app.api.voice;

import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

import response.ApiResponse;

import java.util.HashMap;
import java.util.List;

import http.HttpClient;

import io.reactivex.Single;

/**
 * 语音相关的 API
 *
 */
public class VoiceApi {

    /**
     * 获取用户的语音信息
     *
     * @param userIds 用户 id 列表
     * @return 语音信息
     */
    public static Single<InfoBean> fetchVoiceInfo(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The id list is stored as a single parameter value.
        params.put("userIds", userIds);
        return HttpClient.getInstance()
                .request("/api/user/voice/info")
                .params(params)
                .asBean(InfoBean.class);
    }

    /**
     * 将语音链接信息上报
     *
     * @param url      语音链接
     * @param duration 语音长度
     */
    public static Single<ApiResponse<ReportBean>> reportVoice(String url, long duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        // duration is sent as given; no unit conversion happens here.
        params.put("duration", duration);
        return HttpClient.getInstance()
                .request("/api/user/voice/report")
                .params(params)
                .asResponse(ReportBean.class);
    }


    /**
     * 获取语音模板列表
     *
     * @return 语音模板列表
     */
    public static Single<TemplatesBean> fetchVoiceTemplates() {
        // params is never called here, so this method sets no parameters on the request.
        return HttpClient.getInstance()
                .request("/api/user/voice/templates")
                .asBean(TemplatesBean.class);
    }


}
