/*
 * Wraps two voice-room endpoints with HttpClient: fetchConfig sends a bare request, and exitRoom
 * sends the room id as params.
 */
package lantaren;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ExitBean;

import response.ApiResponse;

import java.util.HashMap;

import http.HttpClient;

import io.reactivex.Single;

/**
 * 【语音房】相关接口
 */
public final class LantaRenApi {

    /**
     * 获取语音房配置
     *
     * @return 语音房配置
     */
    public static Single<ConfigBean> fetchConfig() {
        // No body or params are attached; the reply is parsed straight into ConfigBean.
        return HttpClient.getInstance().request("/api/lantaren/config")
                .asBean(ConfigBean.class);
    }

    /**
     * 退出房间
     *
     * @param roomId  房间 ID
     * @return 请求结果
     */
    public static Single<ApiResponse<ExitBean>> exitRoom(long roomId) {
        // Uses a params map rather than a JSON string body, and asResponse, so the Single emits
        // the ApiResponse wrapper around ExitBean instead of the bare bean.
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("roomId", roomId);
        return HttpClient.getInstance().request("/api/lantaren/exit")
                .params(bodyParams)
                .asResponse(ExitBean.class);
    }

}
