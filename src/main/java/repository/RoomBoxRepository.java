/*
 * Lists the room's treasure boxes by scope and opens one, through the shared HTTP client. The four
 * list methods differ only in the scope string they pass to boxes, which builds the paged request
 * and turns the returned array into a list. openBox sends the box id alone and maps the reply to
 * OpenBoxResult.
 */
package repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;
import model.BoxItem;
import model.OpenBoxResult;

/**
 * Treasure boxes of the room: lists (all, openable, created by the user, tried by the user) and
 * opening one.
 */
public final class RoomBoxRepository {

    private static final RoomBoxRepository INSTANCE = new RoomBoxRepository();

    private RoomBoxRepository() {
    }

    public static RoomBoxRepository getInstance() {
        return INSTANCE;
    }

    /**
     * lastId is left out when null, so the first page is requested without a cursor; pageSize is
     * always sent.
     */
    private static Single<List<BoxItem>> boxes(String scope, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("scope", scope);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        // The reply body is a JSON array; copying Arrays.asList into an ArrayList gives callers a
        // resizable list they can append later pages to.
        return HttpClient.getInstance().request("/api/room/box/list").params(params)
                .asBean(BoxItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    public Single<List<BoxItem>> getAllBoxes(Long lastId, int pageSize) {
        return boxes("all", lastId, pageSize);
    }

    public Single<List<BoxItem>> getCanOpenBoxes(Long lastId, int pageSize) {
        return boxes("can_open", lastId, pageSize);
    }

    public Single<List<BoxItem>> getMyCreatedBoxes(Long lastId, int pageSize) {
        return boxes("created", lastId, pageSize);
    }

    public Single<List<BoxItem>> getMyTriedBoxes(Long lastId, int pageSize) {
        return boxes("tried", lastId, pageSize);
    }

    public Single<OpenBoxResult> openBox(long boxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxId", boxId);
        return HttpClient.getInstance().request("/api/room/box/open").params(params)
                .asBean(OpenBoxResult.class);
    }
}
