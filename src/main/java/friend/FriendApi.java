package friend;

import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import io.reactivex.Single;

/**
 * Friend relations: whether a chat partner has the current user on their blacklist.
 */
public final class FriendApi {

    private FriendApi() {
    }

    public static Single<InFriendBlacklists> getBlacklist(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpClient.getInstance().request("/api/user/friend/blacklist").params(params)
                .asBean(InFriendBlacklists.class);
    }
}
