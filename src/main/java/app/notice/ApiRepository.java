package app.notice;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRemarkBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.datacenter.UserExtendInfoRepo;
import app.datacenter.UserRepo;
import app.event.ExtendInfoSavedEvent;
import app.event.UsersSavedEvent;
import app.locator.ServiceLocator;
import app.model.GiftWallBean;
import app.user.UserExtendApi;
import core.GlobalEventBus;
import event.UserTUserDressInfoChangedEvent;
import http.HttpClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import relation.UserRelation;
import response.ApiResponse;
import score.UserScoreBean;
import upload.UploadFile;
import upload.UploadService;

/**
 * Users as the app sees them: fetched from the server, kept in memory and in the local database,
 * with the relation, score and distance data that screens show beside them. Synchronous lookups
 * answer from memory (null for an id not seen yet) and fetch the missing ids in the background;
 * the arrival is announced with UsersSavedEvent / ExtendInfoSavedEvent on the cache bus.
 */
public final class ApiRepository {

    private static final ApiRepository INSTANCE = new ApiRepository();
    private final EventBus eventBus = GlobalEventBus.create();

    private final Gson gson = new Gson();
    private final Map<Long, TUser> users = new ConcurrentHashMap<>();
    private final Map<Long, TUserExtendInfo> extendInfos = new ConcurrentHashMap<>();
    private final Map<Long, UserRelation> relations = new ConcurrentHashMap<>();
    private final Map<Long, UserScoreBean> scores = new ConcurrentHashMap<>();

    private ApiRepository() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ApiRepository getInstance() {
        return INSTANCE;
    }

    /** Its own bus, where the user-info caches announce changes; screens register here as well as on the shared bus. */
    public EventBus getEventBus() {
        return eventBus;
    }

    /** The bus on which the user-info caches announce changes (UserInfoCacheEvent, UserExtendInfoCacheEvent). */
    public EventBus getCacheBus() {
        return eventBus;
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

    // ---------------------------------------------------------------- users

    /** Fetches the users from the server, in the order of the ids, and stores them. */
    public Single<List<TUser>> requestUsers(List<Long> userIds) {
        return HttpClient.getInstance().request("/api/user/info/list")
                .params(params("userIds", userIds))
                .asBean(TUser[].class)
                .flatMap(array -> {
                    List<TUser> list = new ArrayList<>();
                    for (TUser user : array) {
                        if (user != null) {
                            users.put(user.getUserId(), user);
                            list.add(user);
                        }
                    }
                    Single<List<TUser>> ordered = Single.just(ordered(userIds));
                    return list.isEmpty() ? ordered : UserRepo.getInstance().saveUsers(list).flatMap(saved -> ordered);
                });
    }

    private List<TUser> ordered(List<Long> userIds) {
        List<TUser> result = new ArrayList<>(userIds.size());
        for (Long id : userIds) {
            result.add(id == null ? null : users.get(id));
        }
        return result;
    }

    /** One user from the server; an unknown id ends with an error. */
    public Single<TUser> getUser(long userId) {
        return requestUsers(Collections.singletonList(userId)).map(list -> {
            TUser user = list.get(0);
            if (user == null) {
                throw new app.error.ApiException(404, "user " + userId + " not found");
            }
            return user;
        });
    }

    public Single<TUser> getUserInfo(long userId) {
        return getUser(userId);
    }

    public Single<TUser> getUserSingle(long userId) {
        return getUser(userId);
    }

    public Single<TUser> getUserById(long userId) {
        return getUser(userId);
    }

    public Single<TUser> fetchUser(long userId) {
        return getUser(userId);
    }

    public Observable<TUser> loadUser(long userId) {
        return getUser(userId).toObservable();
    }

    /** The user as a reply envelope: a failed lookup is a reply with an error code, not an error. */
    public Single<ApiResponse<TUser>> getVisitUser(long userId) {
        return getUser(userId).map(ApiResponse::success)
                .onErrorReturn(e -> ApiResponse.error(e instanceof app.error.ApiException
                        ? ((app.error.ApiException) e).getCode() : -1, String.valueOf(e.getMessage())));
    }

    /** Refreshes the logged-in user from the server. */
    public Single<TUser> requestUserInfo() {
        return HttpClient.getInstance().request("/api/user/self").params(params())
                .asBean(TUser.class)
                .flatMap(user -> {
                    users.put(user.getUserId(), user);
                    return UserRepo.getInstance().saveUsers(Collections.singletonList(user)).map(saved -> user);
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<TUser>> searchUsers(List<String> keywords) {
        return HttpClient.getInstance().request("/api/user/search")
                .params(params("keywords", keywords))
                .asBean(TUser[].class)
                .map(array -> {
                    List<TUser> list = new ArrayList<>();
                    for (TUser user : array) {
                        users.put(user.getUserId(), user);
                        list.add(user);
                    }
                    return list;
                });
    }

    /** Users held in memory, one entry per id (null when not known yet); missing ids are fetched. */
    public List<TUser> getCachedUsers(List<Long> userIds) {
        List<Long> missing = new ArrayList<>();
        for (Long id : userIds) {
            if (id != null && !users.containsKey(id)) {
                missing.add(id);
            }
        }
        if (!missing.isEmpty()) {
            requestUsers(missing).subscribe(list -> { }, Throwable::printStackTrace);
        }
        return ordered(userIds);
    }

    public List<TUser> getUsersByIds(List<Long> userIds) {
        return getCachedUsers(userIds);
    }

    public List<TUser> getUsers(List<Long> userIds) {
        return getCachedUsers(userIds);
    }

    public List<TUser> queryUsers(List<Long> userIds) {
        return getCachedUsers(userIds);
    }

    // ---------------------------------------------------------------- extend info

    public Single<List<TUserExtendInfo>> getUserExtendInfos(List<Long> userIds) {
        return UserExtendApi.getExtendInfo(userIds).map(bean -> {
            List<TUserExtendInfo> list = new ArrayList<>();
            for (com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean.UserBean user
                    : bean.getUsers()) {
                TUserExtendInfo info = user.toExtendInfo();
                extendInfos.put(info.getUserId(), info);
            }
            for (Long id : userIds) {
                list.add(id == null ? null : extendInfos.get(id));
            }
            return list;
        });
    }

    public Single<List<TUserExtendInfo>> getUserExtendInfo(List<Long> userIds) {
        return getUserExtendInfos(userIds);
    }

    public Observable<List<TUserExtendInfo>> loadExtendInfos(List<Long> userIds) {
        return getUserExtendInfos(userIds).toObservable();
    }

    /** Extend info from the local database only. */
    public Single<List<TUserExtendInfo>> queryExtendInfos(List<Long> userIds) {
        return UserExtendInfoRepo.getInstance().getExtendInfos(userIds);
    }

    /** Extend info held in memory, one entry per id; missing ids are fetched in the background. */
    public List<TUserExtendInfo> getExtendInfosByIds(List<Long> userIds) {
        List<Long> missing = new ArrayList<>();
        List<TUserExtendInfo> result = new ArrayList<>();
        for (Long id : userIds) {
            TUserExtendInfo info = id == null ? null : extendInfos.get(id);
            if (info == null && id != null) {
                missing.add(id);
            }
            result.add(info);
        }
        if (!missing.isEmpty()) {
            getUserExtendInfos(missing).subscribe(list -> { }, Throwable::printStackTrace);
        }
        return result;
    }

    // ---------------------------------------------------------------- relation, score, distance

    /** Relations with the given users (intimacy threshold ...); refresh asks the server again. */
    public List<UserRelation> getUserRelations(Collection<Long> userIds, boolean refresh) {
        List<Long> missing = new ArrayList<>();
        List<UserRelation> result = new ArrayList<>();
        for (Long id : userIds) {
            UserRelation relation = relations.get(id);
            if (relation == null || refresh) {
                missing.add(id);
            }
            result.add(relation);
        }
        if (!missing.isEmpty()) {
            HttpClient.getInstance().request("/api/user/relation").params(params("userIds", missing))
                    .asBean(UserRelation[].class)
                    .subscribe(array -> {
                        for (UserRelation relation : array) {
                            relations.put(relation.getUserId(), relation);
                        }
                    }, Throwable::printStackTrace);
        }
        return result;
    }

    /** Scores of the given users; refresh asks the server again. */
    public List<UserScoreBean> getUserScores(Collection<Long> userIds, boolean refresh) {
        List<Long> missing = new ArrayList<>();
        List<UserScoreBean> result = new ArrayList<>();
        for (Long id : userIds) {
            UserScoreBean score = scores.get(id);
            if (score == null || refresh) {
                missing.add(id);
            }
            result.add(score);
        }
        if (!missing.isEmpty()) {
            HttpClient.getInstance().request("/api/user/score").params(params("userIds", missing))
                    .asBean(UserScoreBean[].class)
                    .subscribe(array -> {
                        for (UserScoreBean score : array) {
                            scores.put(score.getUserId(), score);
                        }
                    }, Throwable::printStackTrace);
        }
        return result;
    }

    public Single<DistanceBean> getDistances(List<Long> userIds) {
        return HttpClient.getInstance().request("/api/user/distance").params(params("userIds", userIds))
                .asBean(DistanceBean.class);
    }

    public Observable<DistanceBean> loadDistances(List<Long> userIds) {
        return getDistances(userIds).toObservable();
    }

    // ---------------------------------------------------------------- remarks, gifts, reports

    public Single<UserRemarkBean> getUserRemark(long userId) {
        return HttpClient.getInstance().request("/api/user/remark/get").params(params("userId", userId))
                .asBean(UserRemarkBean.class);
    }

    public Single<HashMap> setUserRemark(long userId, String remark) {
        return HttpClient.getInstance().request("/api/user/remark/set")
                .params(params("userId", userId, "remark", remark))
                .asBean(HashMap.class);
    }

    public Single<GiftWallBean> getGiftWall(long userId) {
        return HttpClient.getInstance().request("/api/user/gift/wall").params(params("userId", userId))
                .asBean(GiftWallBean.class)
                .map(bean -> {
                    // Callers walk the items, so a reply without any carries an empty list.
                    if (bean.items == null) {
                        bean.items = new ArrayList<GiftWallBean.Item>();
                    }
                    return bean;
                });
    }

    /** The welfare switches of the hall, as the server sends them (key "switch" ...). */
    public Single<HashMap> getWelfareConfig() {
        return HttpClient.getInstance().request("/api/hall/welfare/config").params(params())
                .asBean(HashMap.class);
    }

    /** Tells the server this client is back online; completes when the server has answered. */
    public Single<Object> reconnect() {
        return HttpClient.getInstance().request("/api/online/reconnect").params(params())
                .asResponse(Object.class).map(r -> (Object) r.isSuccess()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Uploads the evidence files, then sends the report with their URLs. */
    public Single<ApiResponse<Object>> report(long userId, String type, String reason, List files) {
        List<?> items = files == null ? Collections.emptyList() : files;
        return Observable.fromIterable(items)
                .concatMapSingle(file -> ServiceLocator.getInstance(UploadService.class).upload(toUploadFile(file), null))
                .toList()
                .flatMap(urls -> {
                    Map<String, Object> body = new HashMap<>();
                    body.put("userId", userId);
                    body.put("type", type);
                    body.put("reason", reason);
                    body.put("images", urls);
                    return HttpClient.getInstance().request("/api/user/report")
                            .body(gson.toJson(body)).asResponse(Object.class).map(HttpClient::accepted);
                });
    }

    private static UploadFile toUploadFile(Object file) {
        if (file instanceof UploadFile) {
            return (UploadFile) file;
        }
        if (file instanceof File) {
            return new UploadFile(((File) file).getPath());
        }
        return new UploadFile(String.valueOf(file));
    }

    // ---------------------------------------------------------------- cache events

    @Subscribe
    public void onUserInfoChanged(UsersSavedEvent event) {
        if (event.getUsers() != null) {
            for (TUser user : event.getUsers()) {
                if (user != null) {
                    users.put(user.getUserId(), user);
                }
            }
        }
    }

    @Subscribe
    public void onUserExtendInfoChanged(ExtendInfoSavedEvent event) {
        if (event.getInfos() != null) {
            for (TUserExtendInfo info : event.getInfos()) {
                if (info != null) {
                    extendInfos.put(info.getUserId(), info);
                }
            }
        }
    }

    /** A changed dress (avatar frame ...) makes the cached user stale; the next lookup fetches it again. */
    @Subscribe
    public void onUserTUserDressInfoChanged(UserTUserDressInfoChangedEvent event) {
        users.remove(event.getUserId());
    }
}
