package repository;

import com.evdarex.datacenter.db.entity.TUser;

import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notice.ApiRepository;
import app.notice.UserManager;
import app.user.UserExtendApi;
import http.HttpClient;
import io.reactivex.Single;

/**
 * Lists of users: by id, the users the current user follows and the user's fans, with the
 * follow state and the user's own tags.
 */
public final class UserListRepository {

    private static final UserListRepository INSTANCE = new UserListRepository();

    private UserListRepository() {
    }

    public static UserListRepository getInstance() {
        return INSTANCE;
    }

    /** The users with these ids, in the order of the ids (null for an unknown id). */
    public Single<List<TUser>> getUsersByIds(List<Long> userIds) {
        return ApiRepository.getInstance().requestUsers(userIds);
    }

    private static Single<List<TUser>> page(String path, Long lastUserId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastUserId != null) {
            params.put("lastUserId", lastUserId);
        }
        params.put("pageSize", pageSize);
        return HttpClient.getInstance().request(path).params(params)
                .asBean(TUser[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    /** Users the current user follows, after lastUserId (from the start when null). */
    public Single<List<TUser>> getFollowList(Long lastUserId, int pageSize) {
        return page("/api/user/follow/list", lastUserId, pageSize);
    }

    /** Users who follow the current user, after lastUserId (from the start when null). */
    public Single<List<TUser>> getFansList(Long lastUserId, int pageSize) {
        return page("/api/user/fans/list", lastUserId, pageSize);
    }

    public Single<IsFocusBean> checkFocus(List<Long> userIds) {
        return UserManager.getInstance().getFocusStatus(userIds);
    }

    /** type 0 follows, 1 unfollows (the screens send 1 for a user already followed). */
    public Single<Boolean> focusUser(long userId, Integer type) {
        return UserManager.getInstance().updateFocus(userId, type == null ? 0 : type);
    }

    public SelfInfo.SelfInfoBean getSelfInfo() {
        return UserManager.getInstance().getSelfInfo();
    }

    /** Saves the user's tags; true when the server accepted them. */
    public Single<Boolean> saveUserTags(List<String> tags) {
        return UserExtendApi.modifyTags(tags).map(response -> response.isSuccess());
    }

    /**
     * Changes the profile fields that are not null (the profile screens pass one at a time); true
     * once saved, after which the cached profile is reloaded.
     */
    public Single<Boolean> updateUserInfo(String nickName, String portrait, Integer gender, String sign,
                                          Long birthday, Integer height, String job, Integer weight) {
        return UserManager.getInstance().modifyUserInfo(nickName, portrait, gender, sign, job, birthday, height, weight);
    }

    /** Replaces the login password; a wrong old password fails with the server's error. */
    public Single<Boolean> changePassword(String oldPassword, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        return HttpClient.getInstance().request("/api/user/password/change").params(params)
                .asResponse(Object.class)
                .map(HttpClient::accepted)
                .map(reply -> Boolean.TRUE);
    }
}
