/*
 * Sends block and unblock requests for a user id. Only after the server call succeeds is the
 * change mirrored in BlacklistCache and saved, so a failed request leaves the cache as it was and
 * reaches the subscriber as an error.
 */
package blocking;

import java.util.HashMap;
import java.util.Map;

import cache.BlacklistCache;
import http.HttpClient;
import io.reactivex.Single;

/**
 * Blocking users: a blocked user can no longer reach the current user. The blocked ids are kept
 * in BlacklistCache.
 */
public final class BlockService {

    private BlockService() {
    }

    private static Single<Object> call(String path, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The parsed response passes through HttpClient.accepted and is then replaced by TRUE, so
        // subscribers receive no server data.
        return HttpClient.getInstance().request(path).params(params).asResponse(Object.class)
                .map(HttpClient::accepted)
                .map(response -> (Object) Boolean.TRUE);
    }

    /**
     * Nothing is sent until the returned Single is subscribed.
     */
    public static Single<Object> block(long userId) {
        return call("/api/user/block/add", userId).doOnSuccess(ok -> {
            BlacklistCache.getInstance().getIds().add(userId);
            BlacklistCache.getInstance().save();
        });
    }

    public static Single<Object> removeBlock(long userId) {
        return call("/api/user/block/remove", userId).doOnSuccess(ok -> {
            BlacklistCache.getInstance().getIds().remove(userId);
            BlacklistCache.getInstance().save();
        });
    }
}
