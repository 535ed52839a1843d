/*
 * Holds the signed-in user's session and wraps the user's server requests. Token, profile, account
 * data and VIP info live in fields guarded by one lock and mirrored to the key-value store; the
 * constructor reads them back, login writes them and posts LoginEvent, and clearSession wipes them
 * and posts LogoutEvent. The setters that store fresh server data do nothing once the token is
 * gone, so a reply arriving after logout cannot restore the cache. Most other methods build a
 * parameter map, send one request and return an Rx Single, some reloading the cached self data
 * afterwards.
 */
package app.notice;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.LoginParam;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.login.beans.LoginBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CouponInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.MyChatPrice;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuLog;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.lingxinapp.live.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountRepository;
import album.AlbumItem;
import app.api.base.BaseApi;
import app.api.vip.VipApi;
import app.error.ApiException;
import app.model.GiftBagEntry;
import app.model.LevelInfo;
import app.storage.KeyValueStore;
import app.task.DbTaskRunner;
import core.GlobalEventBus;
import event.LoginEvent;
import event.LogoutEvent;
import event.SelfInfoChangedEvent;
import event.SelfUserInfoEvent;
import event.VipChangedEvent;
import http.HttpClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import repository.UserListRepository;
import response.ApiResponse;
import serviceimpl.HttpHeaderFactory;
import upload.UploadFile;
import upload.UploadImage;
import upload.UploadService;

/**
 * The logged-in user: the session token, the cached profile (TUser), the account data (SelfInfo),
 * VIP state, and the requests that read or change them. Token, profile and account data are kept
 * in the key-value store, so a session survives a restart until logout or an invalid-token reply.
 */
public class UserManager {
    private static final String TAG = "UserManager";
    public static final String KEY_SELF_USER = "user_self";
    public static final String KEY_SELF_INFO = "user_self_info";
    public static final String KEY_VIP_INFO = "user_vip_info";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built manager.
     */
    private static volatile UserManager instance;

    /**
     * Guards the four session fields together with their store writes, so a login or logout
     * changes all of them in one step.
     */
    private final Object lock = new Object();
    private String token;
    private TUser selfUser;
    private SelfInfo.SelfInfoBean selfInfo;
    private InfoBean vipInfo;

    /**
     * Runs once, on the first getInstance; the values read here are whatever the last login or
     * setter stored, and after this the fields change only under lock.
     */
    private UserManager() {
        KeyValueStore store = KeyValueStore.getInstance();
        token = store.getString(HttpHeaderFactory.KEY_TOKEN);
        selfUser = store.getObject(KEY_SELF_USER, TUser.class);
        selfInfo = store.getObject(KEY_SELF_INFO, SelfInfo.SelfInfoBean.class);
        vipInfo = store.getObject(KEY_VIP_INFO, InfoBean.class);
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared bus, so LoginEvent, LogoutEvent and the self-data events reach every
     * shared-bus subscriber.
     */
    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
    }

    // ================================================================ request helpers

    private static Map<String, Object> params(Object... keyValues) {
        // Arguments alternate key then value; a pair whose value is null is left out, so optional
        // arguments are simply not sent. Example: params("a", 1, "b", null, "c") gives {a=1}: "b"
        // has a null value and "c" has no value after it, so the loop stops at i = 4 since 5 < 5
        // fails. A key that is not a String throws ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static <T> Single<T> bean(String path, Map<String, Object> params, Class<T> type) {
        return HttpClient.getInstance().request(path).params(params).asBean(type);
    }

    private static Single<ApiResponse<Object>> response(String path, Map<String, Object> params) {
        // Keeps the whole ApiResponse for callers that read its code or message; the reply passes
        // through HttpClient.accepted first.
        return HttpClient.getInstance().request(path).params(params).asResponse(Object.class).map(HttpClient::accepted);
    }

    /** True once the server accepted the request; an error reply fails with ApiException. */
    private static Single<Boolean> success(String path, Map<String, Object> params) {
        // The reply body is dropped and the value is always TRUE, so callers learn of failure only
        // through the error path.
        return response(path, params).map(reply -> Boolean.TRUE);
    }

    // ================================================================ session

    public String getToken() {
        synchronized (lock) {
            return token;
        }
    }

    public boolean isLoggedIn() {
        // Logged in means a non-empty token; a cached profile without a token does not count.
        return !TextUtils.isEmpty(getToken());
    }

    /** The logged-in user's id, 0 while logged out. */
    public long getUserId() {
        TUser user = getSelfUser();
        return user == null ? 0 : user.getUserId();
    }

    public Single<LoginBean> loginByPassword(String phone, String password) {
        return login("/api/user/login/password", params("phone", phone, "password", password));
    }

    public Single<LoginBean> loginBySmsCode(String phone, String code) {
        return login("/api/user/login/sms", params("phone", phone, "code", code));
    }

    /** type 0 WeChat, 1 QQ. */
    public Single<LoginBean> loginByThird(int type, String unionid, String openid) {
        // Each login variant only picks the path and fields; login does the close-state check and
        // the session storing.
        return login("/api/user/login/third", params("type", type, "unionid", unionid, "openid", openid));
    }

    /**
     * Sends a login request. A banned account, or a cancelled one that the login would reach (the
     * close state asked first), fails with LoginForbiddenException; on success the session is
     * stored and LoginEvent posted.
     */
    private Single<LoginBean> login(String path, Map<String, Object> params) {
        // Only phone and unionid go into the close-state query: the password and SMS variants fill
        // phone, the third-party variant fills unionid, and the other stays null.
        LoginParam reach = new LoginParam();
        reach.setPhone((String) params.get("phone"));
        reach.setUnionid((String) params.get("unionid"));
        // The login request is sent only after the close-state reply; a failed close-state request
        // fails the login without sending it.
        return BaseApi.getCloseState(reach).flatMap(state -> {
            if (state.isClosed()) {
                LoginForbiddenException.Data data = new LoginForbiddenException.Data();
                data.setUserId(state.getUserId());
                data.setReason(Utils.getApp().getString(R.string.app_login_account_closed));
                // Thrown inside flatMap, so the subscriber receives it as the Single's error, with
                // the user id and a localized reason.
                throw new LoginForbiddenException(data.getReason(), data);
            }
            return loginRequest(path, params);
        });
    }

    private Single<LoginBean> loginRequest(String path, Map<String, Object> params) {
        return HttpClient.getInstance().request(path).params(params).asResponse(LoginBean.class)
                .map(reply -> {
                    LoginBean bean = reply.getData();
                    // The forbidden code is checked before isSuccess, so a ban surfaces as
                    // LoginForbiddenException, with the ban details when the body has them, rather
                    // than as a plain ApiException.
                    if (reply.getCode() == LoginForbiddenException.CODE) {
                        throw new LoginForbiddenException(reply.getMsg(), bean == null ? null : bean.getForbidden());
                    }
                    if (!reply.isSuccess()) {
                        throw new ApiException(reply.getCode(), reply.getMsg());
                    }
                    // Even a successful reply must carry a token and a user; otherwise it fails
                    // with code -1 and no session is stored.
                    if (bean == null || TextUtils.isEmpty(bean.getToken()) || bean.getUser() == null) {
                        throw new ApiException(-1, "login reply without token or user");
                    }
                    // Runs inside map, so the session is stored only when the Single is subscribed
                    // and the reply passed every check above.
                    onLoggedIn(bean);
                    return bean;
                });
    }

    private void onLoggedIn(LoginBean bean) throws Exception {
        // VIP info from an earlier session is dropped, so isVip falls back to the new profile
        // until loadVipInfo stores fresh info.
        synchronized (lock) {
            token = bean.getToken();
            selfUser = bean.getUser();
            selfInfo = bean.getSelf();
            vipInfo = null;
            KeyValueStore store = KeyValueStore.getInstance();
            store.putString(HttpHeaderFactory.KEY_TOKEN, token);
            store.putObject(KEY_SELF_USER, selfUser);
            store.putObject(KEY_SELF_INFO, selfInfo);
            store.remove(KEY_VIP_INFO);
        }
        // The database write and LoginEvent come after the lock is released, and subscribers
        // already read the new token.
        saveUser(bean.getUser());
        getEventBus().post(new LoginEvent(bean.getUser()));
    }

    /**
     * Forgets the session: token, profile, account and VIP data. Posts LogoutEvent when a session
     * was held.
     */
    public void clearSession() {
        boolean hadSession;
        synchronized (lock) {
            // Taken before the token is cleared, so a second clearSession, or one while logged
            // out, clears again but posts nothing.
            hadSession = !TextUtils.isEmpty(token);
            token = null;
            selfUser = null;
            selfInfo = null;
            vipInfo = null;
            KeyValueStore store = KeyValueStore.getInstance();
            store.remove(HttpHeaderFactory.KEY_TOKEN);
            store.remove(KEY_SELF_USER);
            store.remove(KEY_SELF_INFO);
            store.remove(KEY_VIP_INFO);
        }
        if (hadSession) {
            // Posted after the lock is released, so LogoutEvent subscribers such as SurfaceManager
            // and SystemNoticeManager see the cleared state.
            getEventBus().post(new LogoutEvent());
        }
    }

    private static void saveUser(TUser user) throws Exception {
        // Whatever execute throws passes to the caller; inside an Rx map that becomes the Single's
        // error.
        DbTaskRunner.getInstance().execute(database -> database.userDao().insert(user));
    }

    // ================================================================ the cached self

    public TUser getSelfUser() {
        synchronized (lock) {
            return selfUser;
        }
    }

    /**
     * These aliases return the same cached object as getSelfUser, not a copy.
     */
    public TUser getCurrentUser() {
        return getSelfUser();
    }

    public TUser getUser() {
        return getSelfUser();
    }

    /** The coupon state towards another user (free call minutes and the like). */
    public Single<CouponInfo> getUser(long userId) {
        // Sends the same request as getCouponInfo; the cached profile is not touched.
        return getCouponInfo(userId);
    }

    public TUser getCachedSelfUser() {
        return getSelfUser();
    }

    public SelfInfo.SelfInfoBean getSelfInfo() {
        synchronized (lock) {
            return selfInfo;
        }
    }

    public SelfInfo.SelfInfoBean getSelfUserInfo() {
        return getSelfInfo();
    }

    /** The id of the family the user belongs to, null when none. */
    public Long getSelfFamily() {
        SelfInfo.SelfInfoBean info = getSelfInfo();
        return info == null ? null : info.getFamilyId();
    }

    public Long getJoinedFamily() {
        return getSelfFamily();
    }

    public InfoBean getVipInfo() {
        synchronized (lock) {
            return vipInfo;
        }
    }

    /** VIP by the last VIP info, else by the cached profile. */
    public boolean isVip() {
        // Once VIP info is held it decides alone: expired info gives false even if the profile
        // still says VIP.
        InfoBean info = getVipInfo();
        if (info != null) {
            return isActiveVip(info);
        }
        TUser user = getSelfUser();
        return user != null && user.isVip();
    }

    /** VIP when the level is set and the expiry is still ahead by server time. */
    private static boolean isActiveVip(InfoBean info) {
        // Example: vip 2 with expireTime 5000 is active at server time 4000 but not at 5000, since
        // the expiry must be strictly later; vip 0 is never active whatever the expiry.
        return info.getVip() != 0 && info.getExpireTime() > ConfigManager.getInstance().getServerTime();
    }

    /** Visitor names are shown to women and to VIP men. */
    public boolean isVisitEnabled() {
        TUser user = getSelfUser();
        // Gender 0 passes without a VIP check; any other gender needs isVip, and no cached profile
        // gives false.
        return user != null && (user.getGender() == 0 || isVip());
    }

    private void setSelfUser(TUser user) throws Exception {
        synchronized (lock) {
            // Only while a session is held: a fetch finishing after clearSession would otherwise
            // write a profile back into the store of a logged-out app. The events below are
            // skipped too.
            if (TextUtils.isEmpty(token)) {
                return;
            }
            selfUser = user;
            KeyValueStore.getInstance().putObject(KEY_SELF_USER, user);
        }
        saveUser(user);
        getEventBus().post(new SelfUserInfoEvent(user));
    }

    private void setSelfInfo(SelfInfo.SelfInfoBean info) {
        synchronized (lock) {
            if (TextUtils.isEmpty(token)) {
                return;
            }
            selfInfo = info;
            KeyValueStore.getInstance().putObject(KEY_SELF_INFO, info);
        }
        getEventBus().post(new SelfInfoChangedEvent(info));
    }

    private void setVipInfo(InfoBean info) {
        boolean changed;
        synchronized (lock) {
            if (TextUtils.isEmpty(token)) {
                return;
            }
            // Decided before vipInfo is replaced: no earlier info always counts as a change,
            // otherwise only a flip of the active state does. Example: active before and expired
            // now posts VipChangedEvent; a later expiry on a still-active VIP posts nothing,
            // though the new info is stored.
            changed = vipInfo == null || isActiveVip(vipInfo) != isActiveVip(info);
            vipInfo = info;
            KeyValueStore.getInstance().putObject(KEY_VIP_INFO, info);
        }
        if (changed) {
            getEventBus().post(new VipChangedEvent(info));
        }
    }

    // ================================================================ profile

    /** Loads the own profile from the server and caches it. */
    public Single<TUser> fetchCurrentUser() {
        // Each successful fetch goes through setSelfUser, which caches, saves and posts
        // SelfUserInfoEvent unless the session has ended meanwhile; the user is emitted either
        // way.
        return bean("/api/user/info/self", params(), TUser.class).map(user -> {
            setSelfUser(user);
            return user;
        });
    }

    /**
     * Like observeSelfUser below, a fresh request on each subscription; neither replays the cache.
     */
    public Single<TUser> getCurrentUserObservable() {
        return fetchCurrentUser();
    }

    public Single<TUser> observeSelfUser() {
        return fetchCurrentUser();
    }

    /**
     * Refreshes VIP state, account data and profile; true once all three are stored. The profile
     * comes last, so the screens that read isVip() on its SelfUserInfoEvent see the new VIP state.
     */
    public Single<Boolean> observeUserUpdates() {
        return loadAccount();
    }

    public Single<SelfInfo.SelfInfoBean> requestSelfInfo() {
        // Stored through setSelfInfo, which posts SelfInfoChangedEvent; as with the profile, the
        // reply is not cached if the session ended meanwhile.
        return bean("/api/user/self/info", params(), SelfInfo.SelfInfoBean.class).map(info -> {
            setSelfInfo(info);
            return info;
        });
    }

    private Single<InfoBean> loadVipInfo() {
        // defer reads getUserId at subscription rather than when the Single is built. A failed
        // reply or an empty body fails with ApiException carrying the reply's code and message.
        return Single.defer(() -> VipApi.getVipInfo(getUserId())).map(reply -> {
            if (!reply.isSuccess() || reply.getData() == null) {
                throw new ApiException(reply.getCode(), reply.getMsg());
            }
            setVipInfo(reply.getData());
            return reply.getData();
        });
    }

    /** Reloads VIP state and account data, then the profile (whose event tells of the VIP state). */
    public Single<Boolean> loadAccount() {
        // zip subscribes to both requests and fails as soon as either does; the profile is fetched
        // only after both succeed, and its user is dropped so the result is zip's TRUE.
        return Single.zip(loadVipInfo(), requestSelfInfo(), (vip, info) -> Boolean.TRUE)
                .flatMap(done -> fetchCurrentUser().map(user -> done));
    }

    /**
     * Changes the profile fields that are not null; true once saved. The cached profile is then
     * reloaded.
     */
    public Single<Boolean> modifyUserInfo(String nickName, String portrait, Integer gender, String sign,
                                          String job, Long birthday, Integer height, Integer weight) {
        // The result is emitted only after the profile reload; if the reload fails, the Single
        // fails although the change was already saved.
        return success("/api/user/info/modify", params("nickName", nickName, "portrait", portrait, "gender", gender,
                "sign", sign, "job", job, "birthday", birthday, "height", height, "weight", weight))
                .flatMap(ok -> fetchCurrentUser().map(user -> ok));
    }

    public Single<Boolean> modifyHometown(String hometown, List<Long> dicIds) {
        // Unlike modifyUserInfo, nothing cached is reloaded afterwards.
        return success("/api/user/info/extend/modify", params("hometown", hometown, "dicIds", dicIds));
    }

    public Single<Boolean> updateDics(String hometown, List<Long> dicIds) {
        return modifyHometown(hometown, dicIds);
    }

    /** Uploads the image and makes it the portrait. */
    public Single<Boolean> uploadPortrait(UploadFile file) {
        // No progress listener here; the emitted URL is sent as portrait with every other field
        // null, so params leaves them out and only the portrait changes.
        return uploadService().upload(file, null)
                .flatMap(url -> modifyUserInfo(null, url, null, null, null, null, null, null));
    }

    private static UploadService uploadService() {
        // Falls back to a new UploadService when the locator holds none.
        UploadService service = app.locator.ServiceLocator.getInstance(UploadService.class);
        return service != null ? service : new UploadService();
    }

    /**
     * Uploads the files in order and emits their URLs. Items are UploadFiles or local paths.
     */
    public Single<List<String>> uploadImages(List<?> files, app.net.ProgressRequestBody.ProgressListener listener) {
        // concatMapSingle uploads one item at a time and keeps input order in the list; a null or
        // empty list gives an empty list with no upload, and the first failed upload fails the
        // whole Single. A non-UploadFile item becomes text through String.valueOf, so a null item
        // becomes the path "null".
        List<?> items = files == null ? Collections.emptyList() : files;
        return Observable.fromIterable(items)
                .concatMapSingle(item -> uploadService().upload(
                        item instanceof UploadFile ? (UploadFile) item : new UploadFile(String.valueOf(item)), listener))
                .toList();
    }

    // ================================================================ phone, password, third-party

    public Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        return bean("/api/user/phone/verify", params("phone", phone, "code", code), VerifyPhoneBean.class);
    }

    public Single<Boolean> bindPhone(String phone, String code) {
        // After a successful bind, phone change or password set, the account data is reloaded so
        // the cached SelfInfo shows it; a failed reload fails the call.
        return success("/api/user/phone/bind", params("phone", phone, "code", code))
                .flatMap(ok -> requestSelfInfo().map(info -> ok));
    }

    /** token: the proof from verifyPhone that the old number was confirmed. */
    public Single<Boolean> changePhone(String phone, String code, String token) {
        return success("/api/user/phone/change", params("phone", phone, "code", code, "verifyToken", token))
                .flatMap(ok -> requestSelfInfo().map(info -> ok));
    }

    public Single<Boolean> setPassword(String password) {
        return success("/api/user/password/set", params("password", password))
                .flatMap(ok -> requestSelfInfo().map(info -> ok));
    }

    public Single<ApiResponse<Object>> resetPassword(String phone, String code, String password) {
        // Unlike setPassword, returns the reply itself and reloads nothing.
        return response("/api/user/password/reset", params("phone", phone, "code", code, "password", password));
    }

    /** type 0 WeChat, 1 QQ. */
    public Single<ApiResponse<Object>> bindThirdAccount(int type, String unionid, String openid) {
        // The reply is passed on once the account data is reloaded.
        return response("/api/user/third/bind", params("type", type, "unionid", unionid, "openid", openid))
                .flatMap(reply -> requestSelfInfo().map(info -> reply));
    }

    // ================================================================ certification

    public Single<CertifyStateBean> getCertifyState() {
        return bean("/api/user/certify/state", params(), CertifyStateBean.class);
    }

    public Single<CertifyStateBean> getRealPersonCertifyState() {
        return bean("/api/user/certify/real_person/state", params(), CertifyStateBean.class);
    }

    /** type 0 identity certification, 1 real-person certification. */
    public Single<CertifyTypeBean> getCertifyType(int type) {
        return bean("/api/user/certify/type", params("type", type), CertifyTypeBean.class);
    }

    public Single<ApiResponse<Object>> certify(String realName, String idNumber, String idFrontUrl, String idBackUrl) {
        return response("/api/user/certify/submit", params("realName", realName, "idNumber", idNumber,
                "idFrontUrl", idFrontUrl, "idBackUrl", idBackUrl));
    }

    public Single<IDBean> submitManualCertify(String realName, String idNumber, String idFrontUrl, String idBackUrl) {
        return bean("/api/user/certify/manual", params("realName", realName, "idNumber", idNumber,
                "idFrontUrl", idFrontUrl, "idBackUrl", idBackUrl), IDBean.class);
    }

    /** The face check: the server opens a check for this device, Aliyun's SDK checks the face, the server records the result. */
    public Single<ApiResponse<Object>> requestCertify() {
        Context context = Utils.getApp();
        // The device meta info is sent first; the check id from the reply goes to the face SDK,
        // whose callback emits it, then that id is reported to the result endpoint and the profile
        // reloaded.
        return bean("/api/user/certify/real_person/request", params("metaInfo", ZIMFacade.getMetaInfos(context)), IdBean.class)
                .flatMap(check -> Single.<String>create(emitter -> ZIMFacadeBuilder.create(context).verify(check.getCertifyId(), true,
                        response -> {
                            emitter.onSuccess(check.getCertifyId());
                            return true;
                        })))
                .flatMap(certifyId -> response("/api/user/certify/real_person/result", params("certifyId", certifyId)))
                .flatMap(reply -> fetchCurrentUser().map(user -> reply));
    }

    public Single<IdBean> submitCertifyImage(String imageUrl) {
        return bean("/api/user/certify/real_person/submit", params("image", imageUrl), IdBean.class);
    }

    // ================================================================ album

    public Single<ListBean> getAlbumPage(int pageNo, int pageSize, long userId) {
        return bean("/api/user/photo/list", params("pageNo", pageNo, "pageSize", pageSize, "userId", userId), ListBean.class);
    }

    public Observable<ListBean> loadPhotos(int pageNo, int pageSize, long userId) {
        // Wraps getAlbumPage: the same single request, as an Observable.
        return getAlbumPage(pageNo, pageSize, userId).toObservable();
    }

    public Single<List<AlbumItem>> getPhotoList(int pageNo, int pageSize, long userId) {
        // The reply is read as an array and copied into a mutable ArrayList.
        return bean("/api/user/photo/items", params("pageNo", pageNo, "pageSize", pageSize, "userId", userId), AlbumItem[].class)
                .map(items -> new ArrayList<>(Arrays.asList(items)));
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> getPhotoInfo(long userId) {
        return bean("/api/user/photo/info", params("userId", userId),
                com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean.class);
    }

    public Observable<com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean> loadPhotoInfo(long userId) {
        return getPhotoInfo(userId).toObservable();
    }

    /** Uploads the images, then adds them to the album. */
    public Single<UploadBean> uploadPhotos(List<?> images,
                                           app.net.ProgressRequestBody.ProgressListener listener) {
        // Sent only when every upload succeeded; the request carries a JSON body {"urls": [...]}
        // in upload order instead of params.
        return uploadImages(images, listener)
                .flatMap(urls -> HttpClient.getInstance().request("/api/user/photo/upload")
                        .body(new com.google.gson.Gson().toJson(Collections.singletonMap("urls", urls)))
                        .asBean(UploadBean.class));
    }

    public Single<Boolean> deletePhotos(List<Long> photoIds) {
        return success("/api/user/photo/delete", params("ids", photoIds));
    }

    public Single<Boolean> updatePhotoSort(long photoId, int position) {
        return success("/api/user/photo/sort", params("id", photoId, "position", position));
    }

    // ================================================================ follows

    public static UserListRepository getRepository() {
        return UserListRepository.getInstance();
    }

    public static AccountRepository getAccount() {
        return AccountRepository.getInstance();
    }

    /** type 0 follows, 1 unfollows (the screens send 1 for a user already followed). */
    public Single<Boolean> updateFocus(long userId, int type) {
        return success("/api/user/follow/update", params("userId", userId, "type", type));
    }

    /** Follows the user; source tells where from (0 a call screen). */
    public Single<Boolean> focus(long userId, int source) {
        return success("/api/user/follow/add", params("userId", userId, "source", source));
    }

    public Single<Boolean> follow(long userId, int source) {
        // Same request as focus.
        return focus(userId, source);
    }

    public Single<IsFocusBean> getFocusStatus(List<Long> userIds) {
        return bean("/api/user/follow/is_focus", params("userIds", userIds), IsFocusBean.class);
    }

    public Single<IsFocusBean> isFocus(List<Long> userIds) {
        return getFocusStatus(userIds);
    }

    public Single<FocusInfoBean> getFocusInfo() {
        return bean("/api/user/follow/info", params(), FocusInfoBean.class);
    }

    public Single<FocusInfoBean> observeFocusInfo() {
        return getFocusInfo();
    }

    // ================================================================ levels, coins, logs

    public Single<LevelInfo> getLevelInfo() {
        // The three level requests differ only in the type value sent: 0, 1 or 2.
        return bean("/api/user/level/info", params("type", 0), LevelInfo.class);
    }

    public Single<LevelInfo> getWealthLevelInfo() {
        return bean("/api/user/level/info", params("type", 1), LevelInfo.class);
    }

    public Single<LevelInfo> getCharmLevelInfo() {
        return bean("/api/user/level/info", params("type", 2), LevelInfo.class);
    }

    /** coinType 1 diamonds, 2 points. */
    public Single<CoinNumBean> getCoinNum(int coinType) {
        return bean("/api/user/account/coin", params("type", coinType), CoinNumBean.class);
    }

    public Single<LogsBean> getCoinLogs(int coinType, String keyword, String startDate, String endDate, Long lastId, int pageSize) {
        // Filters left null, such as keyword, the dates or lastId, are dropped by params rather
        // than sent empty.
        return bean("/api/user/account/logs", params("type", coinType, "keyword", keyword, "startDate", startDate,
                "endDate", endDate, "lastId", lastId, "pageSize", pageSize), LogsBean.class);
    }

    public Single<LogsBean> getCoinLogsSum(int coinType, String keyword, String startDate, String endDate) {
        return bean("/api/user/account/logs/sum", params("type", coinType, "keyword", keyword, "startDate", startDate,
                "endDate", endDate), LogsBean.class);
    }

    public Single<ExchangeLogsBean> getExchangeLogs(Long lastId, int pageSize) {
        return bean("/api/user/account/exchange/logs", params("lastId", lastId, "pageSize", pageSize), ExchangeLogsBean.class);
    }

    public Single<WeChatBuLog> getWechatBuyLogs(Long lastUserId) {
        return bean("/api/user/wechat/buy/logs", params("lastUserId", lastUserId), WeChatBuLog.class);
    }

    public Single<CouponInfo> getCouponInfo(long userId) {
        return bean("/api/user/account/coupon", params("userId", userId), CouponInfo.class);
    }

    public Single<MyChatPrice> getMyChatPrice(long userId) {
        return bean("/api/user/account/chat_price", params("userId", userId), MyChatPrice.class);
    }

    public Single<List<GiftBagEntry>> getGiftBag() {
        // The reply is read as an array and copied into a mutable ArrayList.
        return bean("/api/user/gift/bag", params(), GiftBagEntry[].class)
                .map(items -> new ArrayList<>(Arrays.asList(items)));
    }

    // ================================================================ location

    /**
     * Reports the last known location once location access is granted; without it, or without a
     * fix, nothing is sent.
     */
    public void requestLocationPermission(Context context) {
        // Either coarse or fine access is enough; only when both are denied does it log and
        // return.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "location permission not granted");
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        // Only enabled providers are asked, and the newest last-known location by getTime wins.
        // Example: a network reading at time 200 beats a GPS reading at time 100.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return;
        }
        // Subscribed on the io scheduler and not kept: the outcome is only logged and nothing is
        // retried.
        success("/api/user/location/report", params("lat", best.getLatitude(), "lng", best.getLongitude()))
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> Log.i(TAG, "location reported"), e -> Log.w(TAG, "location report failed", e));
    }
}
