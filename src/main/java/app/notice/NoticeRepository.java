package app.notice;

import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;

import java.util.HashMap;
import java.util.Map;

import app.model.BoxGiftList;
import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * Treasure boxes of the room (create one from a gift, the gifts that can go in a box, the open
 * records) and the notice list of the message page.
 */
public final class NoticeRepository {

    private static final NoticeRepository INSTANCE = new NoticeRepository();

    private NoticeRepository() {
    }

    public static NoticeRepository getInstance() {
        return INSTANCE;
    }

    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    public Single<ApiResponse<Object>> createBox(Long giftId) {
        return HttpClient.getInstance().request("/api/room/box/create").params(params("giftId", giftId))
                .asResponse(Object.class).map(HttpClient::accepted);
    }

    public Single<BoxGiftList> getBoxGifts() {
        return HttpClient.getInstance().request("/api/room/box/gifts").params(params())
                .asBean(BoxGiftList.class);
    }

    /** The open records of one box (the box list hands its id on in the notice's time). */
    public Single<OpenLogsBean> getOpenLogs(long boxId) {
        return HttpClient.getInstance().request("/api/room/box/open_logs").params(params("boxId", boxId))
                .asBean(OpenLogsBean.class);
    }

    /** Clears the user's notices on the server. */
    public Single<ApiResponse<Object>> clearNotices() {
        return HttpClient.getInstance().request("/api/notice/clear").params(params())
                .asResponse(Object.class).map(HttpClient::accepted);
    }
}
