/*
 * Lets the rest of the app call the server through one singleton and read the client-side state
 * those calls maintain. Plain request methods build a parameter map with params and pass it to
 * bean, list, response, voidResponse or success, which differ only in how the reply becomes a
 * result. Some requests also update local state on success: the cached config, visitor counts, the
 * greet and red packet subjects, often-used words and blocked ids. Screens hear of changes through
 * ChangeObservers, through this client's own EventBus and, for conversations and completed tasks,
 * through the shared bus. A LogoutEvent on the shared bus resets the per-account fields.
 */
package app.notice;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.PriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ResetPriceConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.TypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.ShowGuardBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.RandomNicknameBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.datacenter.MoLiaoConfigManager;
import app.event.ConfigChangedEvent;
import app.events.AlwaysServiceEvent;
import app.events.MoLiaoTaskListChangedEvent;
import app.locator.ServiceLocator;
import app.model.ApplyListResponse;
import app.model.BackpackItem;
import app.model.CharmRankResponse;
import app.model.ConversationItem;
import app.model.FamilyCoverImage;
import app.model.FamilyMemberList;
import app.model.GuardListResponse;
import app.model.HomeFamilyItem;
import app.model.IntimacyRankResponse;
import app.model.InviteListBean;
import app.model.OftenWordsBean;
import app.model.RankListBean2;
import app.model.UserList;
import app.model.UserListItem;
import app.model.UserRecordList;
import app.model.VisitorListResponse;
import app.model.WealthRankResponse;
import app.task.CertifyInfo;
import app.task.ChatItem;
import app.task.HeaderTipInfo;
import app.task.TaskCenter;
import app.task.TaskItem;
import app.task.UserTaskList;
import bind.BindInfo;
import core.GlobalEventBus;
import event.IsNewGiftChangedEvent;
import event.LogoutEvent;
import event.MoLiaoDicsChangedEvent;
import http.HttpClient;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import model.ActionSheetDialog;
import model.ExchangeGoods;
import model.MedalResponse;
import model.MedalWallResponse;
import model.MediaResponse;
import model.PriceOptions;
import response.ApiResponse;
import task.TaskInfo;
import upload.UploadImage;
import upload.UploadService;

/**
 * The app's main request facade: families, gifts, prices, ranks, visitors, tasks and the cached
 * hall config. Every request method sends its own request through {@link HttpClient}; the task
 * state is held by {@link TaskCenter} and the hall config by {@link MoLiaoConfigManager}.
 */
public final class ApiClient {

    /**
     * Built eagerly while the class initializes, so the constructor adds its bus registration and
     * TaskCenter listener once. Static fields declared further down that are not compile-time
     * constants, such as TAG_COLORS, are still null while this constructor runs, so it must not
     * use them.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Must stay above observers. Instance initializers run top to bottom and ChangeObservers
     * receives this bus when it is constructed, so moving this field below would pass it null.
     */
    private final EventBus eventBus = GlobalEventBus.create();

    /** Keys of the local flags, kept in the key-value store so they survive a restart. */
    private static final String KEY_NEW_GIFT_CLICKED = "api_client_new_gift_clicked";
    /**
     * Logout removes the red dot key, but not the new-gift key above, so the gift entry stays
     * marked as opened when another account signs in on the same store.
     */
    private static final String KEY_RED_DOT_HIDDEN = "api_client_red_dot_hidden";
    /**
     * Holds the Gson JSON of the last OftenWordsBean loaded by getOftenWords; deleteOftenWord
     * reads, edits and rewrites it.
     */
    private static final String KEY_OFTEN_WORDS = "api_client_often_words";

    private final Gson gson = new Gson();
    /**
     * Guards only the conversations list. The volatile fields below are read and written without
     * it.
     */
    private final Object lock = new Object();
    private final List<ConversationItem> conversations = new ArrayList<>();
    /**
     * Volatile because onLogout replaces both subjects with fresh ones. Anyone subscribed before
     * then stays on the old subject and receives nothing further until it calls the observe method
     * again.
     */
    private volatile BehaviorSubject<Boolean> greetState = BehaviorSubject.create();
    private volatile BehaviorSubject<Boolean> taskRedPacketHidden = BehaviorSubject.create();
    private final ConnectionRegistry connection = new ConnectionRegistry();
    private final ChangeObservers observers = new ChangeObservers(eventBus);

    /**
     * Written by bus handlers and request callbacks on whatever thread those run on. Each is only
     * assigned as a whole and never incremented in place.
     */
    private volatile boolean alwaysServiceOpened;
    private volatile int visitorNum;
    private volatile int newVisitorNum;
    private volatile DicsBean dics;
    private volatile TaskInfo taskInfo;

    private ApiClient() {
        GlobalEventBus.getDefault().register(this);
        TaskCenter.getInstance().addListener(new TaskEvents());
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** The request methods live on this class; callers that name a service get the client. */
    public static ApiClient getService() {
        // Returns the same instance as getInstance and getApiService.
        return INSTANCE;
    }

    public static ApiClient getApiService() {
        return INSTANCE;
    }

    /** Its own bus: screens register here as well as on the shared bus. */
    public EventBus getEventBus() {
        // Separate from GlobalEventBus.getDefault(). Events posted here, such as
        // NewVisitorNumEvent or HomeTaskEvent, reach only subscribers of this bus, which include
        // the screens added through ChangeObservers.
        return eventBus;
    }

    /** Screens that follow the family chat connection register here. */
    public ConnectionRegistry getConnection() {
        return connection;
    }

    /** Screens that show the visitor and task counts register here and are told of changes. */
    public ChangeObservers getObservers() {
        return observers;
    }

    // ---------------------------------------------------------------- request helpers

    private static Map<String, Object> params(Object... keyValues) {
        // Takes keys and values in alternating pairs and drops any pair whose value is null, so
        // optional filters are left out of the request. A trailing key without a value is ignored,
        // and a repeated key keeps its last value. Example: params("a", 1, "b", null, "c") gives
        // {a=1}, because the loop stops once i + 1 reaches the length 5. A key that is not a
        // String throws ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    private static <T> Single<T> bean(String path, Map<String, Object> params, Class<T> type) {
        // Reads only the reply's data, as one object of the given type. The helpers below build on
        // this one, except response.
        return HttpClient.getInstance().request(path).params(params).asBean(type);
    }

    private static <T> Single<List<T>> list(String path, Map<String, Object> params, Class<T[]> type) {
        // Asks for the reply as an array and copies it into an ArrayList, so callers get a list
        // they can add to or remove from.
        return bean(path, params, type).map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    private static Single<ApiResponse<Object>> response(String path, Map<String, Object> params) {
        // Keeps the whole ApiResponse envelope, code and message included, instead of only its
        // data, and then passes it through HttpClient.accepted.
        return HttpClient.getInstance().request(path).params(params).asResponse(Object.class).map(HttpClient::accepted);
    }

    private static Single<ApiResponse<Void>> voidResponse(String path, Map<String, Object> params) {
        // Keeps the code and message from response and drops the data, for calls whose reply
        // carries nothing the caller reads.
        return response(path, params).map(r -> new ApiResponse<Void>(r.getCode(), r.getMsg(), null));
    }

    /** True when the server accepted the request; an error reply ends the Single with the error. */
    private static Single<Boolean> success(String path, Map<String, Object> params) {
        // Any data in an accepted reply, whatever its type, becomes TRUE. This Single never emits
        // FALSE, so callers handle a refusal in onError.
        return bean(path, params, Object.class).map(data -> Boolean.TRUE);
    }

    // ---------------------------------------------------------------- family

    public Single<ApiResponse<Void>> agreeFamilyApply(long familyId, List<Long> applyIds) {
        // applyIds goes out as one list value. A null list is dropped by params, and the request
        // then carries only familyId.
        return voidResponse("/api/family/apply/agree", params("familyId", familyId, "applyIds", applyIds));
    }

    public Single<ApiResponse<Void>> ignoreFamilyApply(long familyId, List<Long> applyIds) {
        return voidResponse("/api/family/apply/ignore", params("familyId", familyId, "applyIds", applyIds));
    }

    public Single<ApiResponse<Object>> applyJoinFamily(long familyId, String content) {
        return response("/api/family/apply", params("familyId", familyId, "content", content));
    }

    public Single<ApiResponse<Object>> applyVisit(long familyId) {
        return response("/api/family/visit/apply", params("familyId", familyId));
    }

    public Single<ApiResponse<Object>> joinFamily(long familyId) {
        return response("/api/family/join", params("familyId", familyId));
    }

    public Single<ApiResponse<Object>> signInFamily(long familyId) {
        return response("/api/family/sign", params("familyId", familyId));
    }

    /** Uploads the cover first, then creates the family with the uploaded cover's URL. */
    public Single<CreateBean> createFamily(String name, FamilyCoverImage cover) {
        // A null cover skips the upload, and the family is created with an empty cover URL.
        Single<String> coverUrl = cover == null ? Single.just("")
                : ServiceLocator.getInstance(UploadService.class).upload(cover, null);
        // flatMap starts the create request only after the upload emits its URL. A failed upload
        // ends the Single with that error, and no family is created.
        return coverUrl.flatMap(url -> bean("/api/family/create",
                params("name", name, "cover", url), CreateBean.class));
    }

    public Single<HomeFamilyItem> getFamilyDetail(long familyId) {
        return bean("/api/family/detail", params("familyId", familyId), HomeFamilyItem.class);
    }

    /** The families the family home lists. */
    public Single<List<HomeFamilyItem.FamilyEntry>> getFamilyList(int pageNo, int pageSize) {
        // list turns the array of entries into a mutable list.
        return list("/api/family/list", params("pageNo", pageNo, "pageSize", pageSize), HomeFamilyItem.FamilyEntry[].class);
    }

    public Single<HomeFamilyItem> getFamilyInfo(long familyId) {
        return bean("/api/family/info", params("familyId", familyId), HomeFamilyItem.class);
    }

    public Single<RoleBean> getFamilyRole(long familyId) {
        return bean("/api/family/role", params("familyId", familyId), RoleBean.class);
    }

    public Single<UserList> getFamilyAdmins(long familyId, int pageNo, int pageSize) {
        return bean("/api/family/admin/list",
                params("familyId", familyId, "pageNo", pageNo, "pageSize", pageSize), UserList.class);
    }

    public Single<FamilyMemberList> getFamilyMembers(long familyId, int pageNo, int pageSize, int sortType) {
        return bean("/api/family/member/list", params("familyId", familyId, "pageNo", pageNo,
                "pageSize", pageSize, "sortType", sortType), FamilyMemberList.class);
    }

    /**
     * A null lastId is left out of the request by params, while pageSize is always sent.
     */
    public Single<ApplyListResponse> getFamilyApplyList(long familyId, Long lastId, int pageSize) {
        return bean("/api/family/apply/list",
                params("familyId", familyId, "lastId", lastId, "pageSize", pageSize), ApplyListResponse.class);
    }

    public Single<UserRecordList> getFamilyRankList(long familyId, int pageNo, int pageSize) {
        return bean("/api/family/rank/list",
                params("familyId", familyId, "pageNo", pageNo, "pageSize", pageSize), UserRecordList.class);
    }

    public Single<UserRecordList> getFamilyWealthRank(long familyId, int pageNo, int pageSize) {
        return bean("/api/family/rank/wealth",
                params("familyId", familyId, "pageNo", pageNo, "pageSize", pageSize), UserRecordList.class);
    }

    public Single<CharmRankResponse> getFamilyCharmRank(long familyId, int pageNo, int pageSize) {
        return bean("/api/family/rank/charm",
                params("familyId", familyId, "pageNo", pageNo, "pageSize", pageSize), CharmRankResponse.class);
    }

    public Single<IntimacyRankResponse> getFamilyIntimacyRank(long familyId, int pageNo, int pageSize) {
        return bean("/api/family/rank/intimacy",
                params("familyId", familyId, "pageNo", pageNo, "pageSize", pageSize), IntimacyRankResponse.class);
    }

    /** Leaves the family (an owner leaving hands it to the next in rank). */
    public Single<ApiResponse<Object>> quitFamily(long familyId) {
        return response("/api/family/quit", params("familyId", familyId));
    }

    /** Renames the family and sets its notice (the description its page shows). */
    public Single<HomeFamilyItem> modifyFamily(long familyId, String name, String desc) {
        // A null name or desc is dropped by params and is not sent at all.
        return bean("/api/family/modify", params("familyId", familyId, "name", name, "desc", desc), HomeFamilyItem.class);
    }

    public Single<ApiResponse<Object>> kickOutMember(long familyId, long userId) {
        return response("/api/family/member/kick", params("familyId", familyId, "userId", userId));
    }

    /** A duration of 0 lifts the mute. */
    public Single<ApiResponse<Object>> mute(long familyId, long userId, long durationMillis) {
        // durationMillis is sent under the key duration with no unit conversion.
        return response("/api/family/member/mute",
                params("familyId", familyId, "userId", userId, "duration", durationMillis));
    }

    public Single<ApiResponse<Object>> setManager(long familyId, long userId) {
        return response("/api/family/manager/set", params("familyId", familyId, "userId", userId));
    }

    public Single<ApiResponse<Object>> unsetManager(long familyId, long userId) {
        return response("/api/family/manager/unset", params("familyId", familyId, "userId", userId));
    }

    public Single<ApiResponse<Object>> transferPatriarch(long familyId, long userId) {
        return response("/api/family/transfer", params("familyId", familyId, "userId", userId));
    }

    public Single<ApiResponse<Object>> sendFamilyGift(long familyId, List<Long> userIds, long giftId, int count) {
        return response("/api/family/gift/send",
                params("familyId", familyId, "userIds", userIds, "giftId", giftId, "count", count));
    }

    // ---------------------------------------------------------------- hall config

    /** The hall config last fetched, as cached by {@link MoLiaoConfigManager}; null before the first fetch. */
    public ConfigBean getConfig() {
        // Read on every call, so it reflects the latest result stored by fetchConfig.
        return MoLiaoConfigManager.getInstance().getConfig();
    }

    /**
     * getHallConfig, getHomeConfig and getCachedConfig return the same cached object as getConfig
     * and send no request.
     */
    public ConfigBean getHallConfig() {
        return getConfig();
    }

    public ConfigBean getHomeConfig() {
        return getConfig();
    }

    public ConfigBean getCachedConfig() {
        return getConfig();
    }

    /** Fetches the hall config and caches it; the cache posts ConfigChangedEvent when it changes. */
    public Single<ConfigBean> fetchConfig() {
        // The config is cached only on success, so a failed fetch leaves the earlier config in
        // place.
        return bean("/api/hall/config", params(), ConfigBean.class)
                .doOnSuccess(config -> MoLiaoConfigManager.getInstance().setConfig(config));
    }

    /**
     * getBannerConfig and observeHomeConfig send a fresh config request on every call instead of
     * reading the cache, and each result is cached as in fetchConfig.
     */
    public Single<ConfigBean> getBannerConfig() {
        return fetchConfig();
    }

    public Single<ConfigBean> observeHomeConfig() {
        return fetchConfig();
    }

    public Single<DicsBean> getDics() {
        // Stores the result in dics and posts MoLiaoDicsChangedEvent on this client's own bus. The
        // handler below, which also writes dics, listens on the shared bus.
        return bean("/api/base/dics", params(), DicsBean.class)
                .doOnSuccess(result -> {
                    dics = result;
                    getEventBus().post(new MoLiaoDicsChangedEvent(result));
                });
    }

    public boolean isQuickWordEnabled() {
        ConfigBean config = getConfig();
        // False while no config has been fetched.
        return config != null && config.isQuickWordSwitch();
    }

    public boolean isAlwaysServiceOpened() {
        return alwaysServiceOpened;
    }

    /** True until the gift entry has been opened once. */
    public boolean isNewGift() {
        // The stored flag defaults to false, so a store without the key reports a new gift.
        return !app.storage.KeyValueStore.getInstance().getBoolean(KEY_NEW_GIFT_CLICKED, false);
    }

    public void markGiftEntryClicked() {
        // Writes and posts only on the first click; later calls do nothing, so
        // IsNewGiftChangedEvent(false) is posted once for as long as the stored flag lasts.
        if (isNewGift()) {
            app.storage.KeyValueStore.getInstance().putBoolean(KEY_NEW_GIFT_CLICKED, true);
            getEventBus().post(new IsNewGiftChangedEvent(false));
        }
    }

    @Subscribe
    public void onAlwaysServiceOpenedChanged(AlwaysServiceEvent event) {
        // Arrives on the shared bus. onLogout resets the value to false.
        alwaysServiceOpened = event.isOpened();
    }

    @Subscribe
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        // Only notifies observers. isNewGift reads the new-gift value itself from the store.
        observers.changed();
    }

    @Subscribe
    public void onMoLiaoConfigChangedEvent(ConfigChangedEvent event) {
        observers.changed();
        // Every config change is forwarded to this client's bus as BannerChangedEvent, after
        // observers have been told.
        eventBus.post(new app.events.BannerChangedEvent());
    }

    @Subscribe
    public void onMoLiaoDicsChangedEvent(MoLiaoDicsChangedEvent event) {
        // Keeps dics in step with changes announced on the shared bus.
        dics = event.getDics();
    }

    /** Drops everything that belongs to the logged-out account. */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Clears under the lock so that the clear cannot interleave with a concurrent
        // setConversations.
        synchronized (lock) {
            conversations.clear();
        }
        // dics and the new-gift flag are left as they are.
        visitorNum = 0;
        newVisitorNum = 0;
        taskInfo = null;
        alwaysServiceOpened = false;
        // The fresh subjects hold no value, so the next call to observeGreetState or
        // observeTaskRedPacketHidden fetches the new account's state.
        greetState = BehaviorSubject.create();
        taskRedPacketHidden = BehaviorSubject.create();
        app.storage.KeyValueStore.getInstance().remove(KEY_RED_DOT_HIDDEN);
        app.storage.KeyValueStore.getInstance().remove(KEY_OFTEN_WORDS);
        cache.BlacklistCache.getInstance().clear();
        // Observers are told once, after every field has been reset.
        observers.changed();
    }

    // ---------------------------------------------------------------- gifts, wallet, goods

    public Single<GiftShopBean> sendGift(long userId, long giftId, int count, int scene) {
        // userId is a primitive here and is always sent. sendShopGift and sendBagGift take a Long
        // instead, and params drops a null one from the request.
        return bean("/api/gift/send", params("userId", userId, "giftId", giftId, "count", count, "scene", scene),
                GiftShopBean.class);
    }

    public Single<GiftShopBean> sendShopGift(Long userId, long giftId, int count, int scene) {
        return bean("/api/gift/shop/send", params("userId", userId, "giftId", giftId, "count", count,
                "scene", scene), GiftShopBean.class);
    }

    public Single<GiftBagBean> sendBagGift(Long userId, long giftId, int count, int scene) {
        return bean("/api/gift/bag/send", params("userId", userId, "giftId", giftId, "count", count,
                "scene", scene), GiftBagBean.class);
    }

    public Single<ApiResponse<Object>> sendContinuousGift(long userId, long giftId) {
        return response("/api/gift/continuous/send", params("userId", userId, "giftId", giftId));
    }

    public Single<ApiResponse<Object>> sendShopGiftToUsers(List<Long> userIds, long giftId, int count) {
        return response("/api/gift/shop/send_users", params("userIds", userIds, "giftId", giftId, "count", count));
    }

    public Single<ApiResponse<Object>> sendBagGiftToUsers(List<Long> userIds, long giftId, int count) {
        return response("/api/gift/bag/send_users", params("userIds", userIds, "giftId", giftId, "count", count));
    }

    public Single<List<BackpackItem>> getBackpackList() {
        // list turns the array into a mutable list.
        return list("/api/user/backpack/list", params(), BackpackItem[].class);
    }

    public Single<List<ExchangeGoods>> getExchangeGoodsList() {
        return list("/api/mall/exchange/goods", params(), ExchangeGoods[].class);
    }

    public Single<Boolean> exchangeGoods(long goodsId) {
        // Resolves to TRUE when the server accepts; a refusal arrives as an error, as in success.
        return success("/api/mall/exchange", params("goodsId", goodsId));
    }

    public Single<MoLiaoInvitationIncomeDetailBean> getIncomeDetails(int pageNo, int pageSize) {
        return bean("/api/user/invitation/income", params("pageNo", pageNo, "pageSize", pageSize),
                MoLiaoInvitationIncomeDetailBean.class);
    }

    public Single<PrivilegesBean> getPrivileges() {
        return bean("/api/user/vip/privileges", params(), PrivilegesBean.class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean> getWechatInfo() {
        return bean("/api/user/wechat/info", params(),
                com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean.class);
    }

    /** A null wechat keeps the account and changes only the price. */
    public Single<ApiResponse<Object>> setWechat(String wechat, long price) {
        return response("/api/user/wechat/set", params("wechat", wechat, "price", price));
    }

    public Single<HaveBean> getHaveBean(long userId) {
        return bean("/api/user/wechat/have", params("userId", userId), HaveBean.class);
    }

    public Single<ViewBean> getViewBean(long userId) {
        return bean("/api/user/wechat/view_state", params("userId", userId), ViewBean.class);
    }

    // ---------------------------------------------------------------- call and chat prices

    public Single<PriceBean> getCallPrice(long userId) {
        return bean("/api/im/call/price", params("userId", userId), PriceBean.class);
    }

    public Single<PriceBean> getPriceBean(long userId) {
        // An alias that sends the same request as getCallPrice.
        return getCallPrice(userId);
    }

    public Single<ResetPriceConfigBean> getChatSettings(long userId) {
        return bean("/api/im/setting/chat", params("userId", userId), ResetPriceConfigBean.class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean> getImSetting() {
        return bean("/api/im/setting/info", params(),
                com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean.class);
    }

    /**
     * The setters below use the same type codes: 0 general, 1 voice, 2 video. A new kind of price
     * needs one code used on both sides.
     */
    public Single<PriceOptions> getGeneralPriceOptions() {
        return bean("/api/im/setting/price_options", params("type", 0), PriceOptions.class);
    }

    public Single<PriceOptions> getVideoPriceOptions() {
        return bean("/api/im/setting/price_options", params("type", 2), PriceOptions.class);
    }

    public Single<PriceOptions> getVoicePriceOptions() {
        return bean("/api/im/setting/price_options", params("type", 1), PriceOptions.class);
    }

    public Single<ApiResponse<Object>> setGeneralPrice(long price) {
        return response("/api/im/setting/price", params("type", 0, "price", price));
    }

    public Single<ApiResponse<Object>> setVoicePrice(long price) {
        return response("/api/im/setting/price", params("type", 1, "price", price));
    }

    public Single<ApiResponse<Object>> setVideoPrice(long price) {
        return response("/api/im/setting/price", params("type", 2, "price", price));
    }

    public Single<ApiResponse<Object>> setMatchOpen(boolean open) {
        return response("/api/im/setting/match_open", params("open", open));
    }

    public Single<ApiResponse<Object>> setPriceResetting(boolean open) {
        return response("/api/im/setting/price_resetting", params("open", open));
    }

    /** True when the peer's video calls are disabled for the current user. */
    public Single<Boolean> getVideoDisabled(long userId) {
        // The reply's data is read directly as a Boolean.
        return bean("/api/im/call/video_disabled", params("userId", userId), Boolean.class);
    }

    public Single<ApiResponse<Object>> dismissVideoTip(long userId) {
        return response("/api/im/call/video_tip/dismiss", params("userId", userId));
    }

    public Single<IntimacyBean> getIntimacyValue(long userId) {
        return bean("/api/im/call/intimacy", params("userId", userId), IntimacyBean.class);
    }

    // ---------------------------------------------------------------- tasks, invitation, ranks

    public Single<Boolean> bindCode(String code) {
        return success("/api/user/invitation/bind", params("code", code));
    }

    public Single<Boolean> bindAudit(int bindType, String code, String picUrl) {
        // A null code or picUrl is left out of the request by params.
        return success("/api/user/invitation/bind_audit", params("bindType", bindType, "code", code,
                "picUrl", picUrl));
    }

    public Single<BindInfo> getBindInfo() {
        return bean("/api/user/invitation/bind_info", params(), BindInfo.class);
    }

    public Single<BindCodeListBean> getBindCodeList(int pageNo, int pageSize) {
        return bean("/api/user/invitation/bind_list", params("pageNo", pageNo, "pageSize", pageSize),
                BindCodeListBean.class);
    }

    public Single<UserInfoBean> getUserInfo() {
        return bean("/api/user/invitation/user_info", params(), UserInfoBean.class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean> getInvitationInfo() {
        return bean("/api/user/invitation/info", params(),
                com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean.class);
    }

    public Single<String> getInviteLink() {
        // The reply's data is read directly as a string.
        return bean("/api/user/invitation/link", params(), String.class);
    }

    public Single<InviteListBean> getInviteList(Long lastId, int pageSize) {
        // Pages by lastId, like the family apply list; a null lastId is left out.
        return bean("/api/user/invitation/list", params("lastId", lastId, "pageSize", pageSize), InviteListBean.class);
    }

    public Single<RankListBean2> getRankList(int pageNo, int pageSize) {
        return bean("/api/user/invitation/rank", params("pageNo", pageNo, "pageSize", pageSize), RankListBean2.class);
    }

    public Single<WealthRankResponse> getWealthRankList(int type) {
        return bean("/api/rank/wealth", params("type", type), WealthRankResponse.class);
    }

    public Single<CharmRankResponse> getCharmRankList(int type) {
        return bean("/api/rank/charm", params("type", type), CharmRankResponse.class);
    }

    public Single<IntimacyRankResponse> getIntimacyRankList(int type) {
        return bean("/api/rank/intimacy", params("type", type), IntimacyRankResponse.class);
    }

    public Single<MedalWallResponse> getMedalWall(long userId) {
        return bean("/api/user/medal/wall", params("userId", userId), MedalWallResponse.class);
    }

    public Single<MedalResponse> getMedals(long userId) {
        return bean("/api/user/medal/list", params("userId", userId), MedalResponse.class);
    }

    public Single<CertifyInfo> getCertifyRewardInfo() {
        return bean("/api/user/certify/reward", params(), CertifyInfo.class);
    }

    /** Whether the task red packet has something to claim; the answer also feeds observeTaskRedPacketHidden. */
    public Single<Boolean> getTaskRedPacketStatus() {
        // has being true means there is something to claim, so false (not hidden) is pushed. A
        // failed request pushes nothing.
        return bean("/api/task/redpacket/status", params(), Boolean.class)
                .doOnSuccess(has -> taskRedPacketHidden.onNext(!has));
    }

    /** Emits whether the red packet icon is hidden, starting with the server's current answer. */
    public Observable<Boolean> observeTaskRedPacketHidden() {
        // Fetches only while the subject is still empty. Two calls made before the first reply
        // both start a fetch, because hasValue stays false until a status arrives.
        if (!taskRedPacketHidden.hasValue()) {
            // The fetch is not awaited and an error is only printed. The subject then stays empty,
            // so a later call tries again.
            getTaskRedPacketStatus().subscribe(has -> { }, Throwable::printStackTrace);
        }
        // hide() lets callers observe without being able to push values into the subject.
        return taskRedPacketHidden.hide();
    }

    public Single<ActionSheetDialog> fetchRewardInfo() {
        // The task methods down to hideUserTask only forward to TaskCenter, which owns the task
        // state; its changes come back through TaskEvents.
        return TaskCenter.getInstance().createRegisterAwardObservable();
    }

    public Single<ActionSheetDialog> claimRewardById(Long taskId) {
        return TaskCenter.getInstance().getTaskRewardObservable(taskId);
    }

    public Single<?> fetchTaskList() {
        return TaskCenter.getInstance().getTaskList();
    }

    public TaskItem getHomeTask() {
        return TaskCenter.getInstance().getHomeTask();
    }

    public UserTaskList getUserTaskList() {
        return TaskCenter.getInstance().getTaskState();
    }

    public List<ChatItem> getTaskList() {
        return TaskCenter.getInstance().getRegisterTasks();
    }

    public List<task.HeaderFollowClickListener> getUserInfoTasks() {
        return TaskCenter.getInstance().getTaskItems();
    }

    public HeaderTipInfo getHeaderTip() {
        return TaskCenter.getInstance().getPopupTask();
    }

    public void hideUserTask() {
        TaskCenter.getInstance().hideRegisterTasks();
    }

    public void dismissTask() {
        // Clears the local chat task and tells TaskCenter to hide the floating one; these are two
        // separate pieces of state.
        taskInfo = null;
        TaskCenter.getInstance().hideFloatTask();
    }

    /** The chat task shown above a private chat; null when there is none. */
    public TaskInfo getTaskInfo() {
        // Set through setTaskInfo and cleared by dismissTask and on logout.
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo info) {
        taskInfo = info;
    }

    public boolean isRedDotHidden() {
        // Defaults to false, so the red dot shows until setRedDotHidden(true) is stored. Logout
        // removes the key, which shows the dot again.
        return app.storage.KeyValueStore.getInstance().getBoolean(KEY_RED_DOT_HIDDEN, false);
    }

    public void setRedDotHidden(boolean hidden) {
        app.storage.KeyValueStore.getInstance().putBoolean(KEY_RED_DOT_HIDDEN, hidden);
    }

    // ---------------------------------------------------------------- messages, greetings, visitors

    /** The conversations the message list holds now; filled by the IM layer through setConversations. */
    public List<ConversationItem> getConversations() {
        synchronized (lock) {
            // Returns a copy taken under the lock, so callers can iterate while setConversations
            // or a delete changes the list.
            return new ArrayList<>(conversations);
        }
    }

    public void setConversations(List<ConversationItem> items) {
        // The list field is final, so its contents are replaced in place. A null argument leaves
        // it empty.
        synchronized (lock) {
            conversations.clear();
            if (items != null) {
                conversations.addAll(items);
            }
        }
        // Observers and both buses are told after the lock is released, so their handlers run
        // without holding it.
        observers.changed();
        GlobalEventBus.getDefault().post(new app.events.ConversationsChangedEvent());
        eventBus.post(new app.events.ConversationsChangedEvent());
    }

    public void clearAllConversations() {
        synchronized (lock) {
            conversations.clear();
        }
        // The local list is emptied before the server is asked. The request is not awaited and a
        // failure is only printed, so the local list stays empty even if the server keeps the
        // conversations.
        response("/api/im/conversation/clear", params()).subscribe(r -> { }, Throwable::printStackTrace);
        observers.changed();
        GlobalEventBus.getDefault().post(new app.events.ConversationsChangedEvent());
        eventBus.post(new app.events.ConversationsChangedEvent());
    }

    public void clearMessages() {
        clearAllConversations();
    }

    public Single<ApiResponse<Object>> deleteConversation(long userId) {
        // The local entry is removed only after a successful reply, so a failed request leaves the
        // conversation on screen.
        return response("/api/im/conversation/delete", params("userId", userId))
                .doOnSuccess(r -> removeLocalConversation(userId));
    }

    public Single<ApiResponse<Object>> removeConversation(long userId) {
        return deleteConversation(userId);
    }

    private void removeLocalConversation(long userId) {
        synchronized (lock) {
            // Walks backwards so that removing index i does not shift entries still to be checked.
            // Every entry with that peer id is removed, not just the first.
            for (int i = conversations.size() - 1; i >= 0; i--) {
                ConversationItem item = conversations.get(i);
                // Entries that lack a peer or a user are skipped, not removed.
                if (item != null && item.getPeer() != null && item.getPeer().getUser() != null
                        && item.getPeer().getUser().getUserId() == userId) {
                    conversations.remove(i);
                }
            }
        }
        // Notifications go out even when no entry matched.
        observers.changed();
        GlobalEventBus.getDefault().post(new app.events.ConversationsChangedEvent());
        eventBus.post(new app.events.ConversationsChangedEvent());
    }

    public Single<ApiResponse<Object>> ensureChatSession() {
        return response("/api/im/square/session", params());
    }

    public Single<OftenWordsBean> getOftenWords(int count) {
        // Caches the whole reply as JSON so that deleteOftenWord can edit the list later without a
        // request.
        return bean("/api/im/often_words", params("count", count), OftenWordsBean.class)
                .doOnSuccess(words -> app.storage.KeyValueStore.getInstance().putString(KEY_OFTEN_WORDS,
                        gson.toJson(words)));
    }

    /** Removes a word from the list last loaded and tells the server; false when the word is not there. */
    public boolean deleteOftenWord(String word) {
        // Works only on the cached copy. It returns false when getOftenWords has not stored a list
        // yet, when the stored list has no words, or when no word's content equals word.
        String json = app.storage.KeyValueStore.getInstance().getString(KEY_OFTEN_WORDS);
        OftenWordsBean words = json == null ? null : gson.fromJson(json, OftenWordsBean.class);
        // removeIf drops every entry with equal content, so duplicates go together. Example: a
        // cached list of "hi", "ok", "hi" and the word "hi" leave only "ok", and the method
        // returns true.
        if (words == null || words.getWords() == null || !words.getWords().removeIf(w -> word.equals(w.getContent()))) {
            return false;
        }
        app.storage.KeyValueStore.getInstance().putString(KEY_OFTEN_WORDS, gson.toJson(words));
        // The server call is not awaited. true is returned as soon as the cache is rewritten,
        // whatever the server later answers.
        response("/api/im/often_words/delete", params("word", word)).subscribe(r -> { }, Throwable::printStackTrace);
        return true;
    }

    /** Adds a word to the user's often-used words. */
    public Single<ApiResponse<Object>> addOftenWord(String word) {
        return response("/api/im/often_words/add", params("word", word));
    }

    public Single<List<String>> getQuickWords(long userId, int count) {
        return list("/api/im/quick_words", params("userId", userId, "count", count), String[].class);
    }

    public Single<ApiResponse<Object>> sendGreetRequest() {
        // Pushes the reply's isSuccess value into greetState for the subscribers of
        // observeGreetState.
        return response("/api/im/greet/send", params())
                .doOnSuccess(r -> greetState.onNext(r.isSuccess()));
    }

    /** Emits the current greet state, then every change. */
    public Observable<Boolean> observeGreetState() {
        // Follows the same pattern as observeTaskRedPacketHidden: the first call on an empty
        // subject fetches the state, a failure is only printed, and callers get a read-only view.
        if (!greetState.hasValue()) {
            bean("/api/im/greet/state", params(), Boolean.class)
                    .subscribe(greetState::onNext, Throwable::printStackTrace);
        }
        return greetState.hide();
    }

    public Single<List<TUser>> getSquareUsers(int online, int pageNo, int pageSize) {
        return list("/api/square/users", params("online", online, "pageNo", pageNo, "pageSize", pageSize),
                TUser[].class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean> getVisitInfo() {
        // On success this sets the total and, through setNewVisitorNum, the unread count, which
        // also notifies observers and posts NewVisitorNumEvent.
        return bean("/api/user/visit/info", params(),
                com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean.class)
                .doOnSuccess(info -> {
                    visitorNum = info.getTotal();
                    setNewVisitorNum(info.getUnread());
                });
    }

    public Single<VisitorListResponse> getVisitors(int pageNo, int pageSize) {
        return bean("/api/user/visit/list", params("pageNo", pageNo, "pageSize", pageSize), VisitorListResponse.class);
    }

    public Single<ApiResponse<Object>> readVisitors() {
        // Resets the unread count only when the reply reports success, and leaves the total as it
        // is.
        return response("/api/user/visit/read", params())
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        setNewVisitorNum(0);
                    }
                });
    }

    public Single<ApiResponse<Object>> recordVisit(long userId) {
        return response("/api/user/visit/record", params("userId", userId));
    }

    private void setNewVisitorNum(int num) {
        // The number is stored before anyone is notified, so observers that read getNewVisitorNum
        // see the new value.
        newVisitorNum = num;
        observers.changed();
        getEventBus().post(new app.events.NewVisitorNumEvent(num));
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public int getNewVisitorNum() {
        return newVisitorNum;
    }

    public boolean shouldShowMessageTip() {
        // Example: newVisitorNum 0 with no register tasks gives false, while any unread visitor or
        // any register task from TaskCenter gives true.
        return newVisitorNum > 0 || !getTaskList().isEmpty();
    }

    // ---------------------------------------------------------------- users

    public Single<ApiResponse<Object>> blockUser(long userId) {
        // The id is added to the cached blacklist and saved only after a successful reply, so a
        // failed block leaves the cache unchanged.
        return response("/api/user/block/add", params("userId", userId))
                .doOnSuccess(r -> {
                    if (r.isSuccess()) {
                        cache.BlacklistCache.getInstance().getIds().add(userId);
                        cache.BlacklistCache.getInstance().save();
                    }
                });
    }

    public Single<Boolean> closeAccount() {
        return success("/api/user/close", params());
    }

    public Single<BanStateBean> getBanState(List<Long> userIds) {
        return app.api.user.UserApi.fetchBanState(userIds);
    }

    public Single<BanStateBean> getBanStates(List<Long> userIds) {
        return getBanState(userIds);
    }

    public Single<TypeBean> getUserTypes(List<Long> userIds) {
        return app.user.UserExtendApi.getTypes(userIds);
    }

    public Single<MediaResponse> getCoverMedia(List<Long> userIds) {
        return bean("/api/user/cover/media", params("userIds", userIds), MediaResponse.class);
    }

    public Single<List<UserListItem>> loadFilteredUsers(Boolean gender, Integer minAge, Integer maxAge, String city, String topic,
                                                        int pageNo, int pageSize, Boolean online) {
        // params drops null filters, so a null gender or age bound means the request has no such
        // filter. getFilteredUsers and getMoreFilteredUsers send the same request with
        // newUser=true or sameCity=true added.
        return list("/api/hall/users", params("gender", gender, "minAge", minAge, "maxAge", maxAge, "city", city,
                "topic", topic, "pageNo", pageNo, "pageSize", pageSize, "online", online), UserListItem[].class);
    }

    public Single<List<UserListItem>> getFilteredUsers(Boolean gender, Integer minAge, Integer maxAge, String city, String topic,
                                                       int pageNo, int pageSize, Boolean online) {
        return list("/api/hall/users", params("gender", gender, "minAge", minAge, "maxAge", maxAge, "city", city,
                "topic", topic, "pageNo", pageNo, "pageSize", pageSize, "online", online, "newUser", true), UserListItem[].class);
    }

    public Single<List<UserListItem>> getMoreFilteredUsers(Boolean gender, Integer minAge, Integer maxAge, String city,
                                                           String topic, int pageNo, int pageSize, Boolean online) {
        return list("/api/hall/users", params("gender", gender, "minAge", minAge, "maxAge", maxAge, "city", city,
                "topic", topic, "pageNo", pageNo, "pageSize", pageSize, "online", online, "sameCity", true), UserListItem[].class);
    }

    /** Those the signed-in user guards. */
    public Single<GuardListResponse> getGuardList(int pageNo, int pageSize) {
        // Without a userId this reads the signed-in user's own list from guard_others. The
        // overloads that take a userId all go through getUserGuardList.
        return bean("/api/user/intimacy/guard_others", params("pageNo", pageNo, "pageSize", pageSize), GuardListResponse.class);
    }

    public Single<GuardListResponse> getGuardList(long userId, int pageNo, int pageSize) {
        return getUserGuardList(userId, pageNo, pageSize);
    }

    public Single<GuardListResponse> getUserGuardList(long userId, int pageNo, int pageSize) {
        return bean("/api/user/guard/list",
                params("userId", userId, "pageNo", pageNo, "pageSize", pageSize), GuardListResponse.class);
    }

    public Single<GuardListResponse> getGuards(long userId, int pageNo, int pageSize) {
        return getUserGuardList(userId, pageNo, pageSize);
    }

    public Single<ShowGuardBean> getShowGuard(long userId) {
        return intimacy.IntimacyApi.showGuard(userId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean> getLikeCount(long userId) {
        return bean("/api/hall/like/count", params("userId", userId),
                com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean.class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean> getHeartbeatCount(long userId) {
        return bean("/api/hall/heartbeat/count", params("userId", userId),
                com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean.class);
    }

    public Single<com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean> getHeartbeatStatus(List<Long> userIds) {
        return bean("/api/hall/heartbeat/status", params("userIds", userIds),
                com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean.class);
    }

    public Single<IntimacyBean> getIntimacy(long userId) {
        return getIntimacyValue(userId);
    }

    public Single<HeartbeatBean> sendHeartbeat(long userId) {
        // HeartbeatEvent is posted on this client's bus only after a successful reply, and it
        // carries the id that was sent.
        return bean("/api/hall/heartbeat/send", params("userId", userId), HeartbeatBean.class)
                .doOnSuccess(sent -> getEventBus().post(new app.events.HeartbeatEvent(userId)));
    }

    public Single<HeartbeatBean> heartbeat(long userId) {
        return sendHeartbeat(userId);
    }

    public Single<MyBean> getMyVideo() {
        return bean("/api/user/video/my", params(), MyBean.class);
    }

    public Single<RandomNicknameBean> getRandomNickname(int gender) {
        return bean("/api/user/mine/random_nickname", params("gender", gender), RandomNicknameBean.class);
    }

    /** Like state of each (user, resource type, resource id) in the list, sent as JSON. */
    public Single<StatusBean> getResLikeStatus(List<?> resources) {
        // Sends a JSON body built by Gson instead of a parameter map, so the list goes out as one
        // array under the key resources.
        return HttpClient.getInstance().request("/api/hall/like/status")
                .body(gson.toJson(Collections.singletonMap("resources", resources)))
                .asBean(StatusBean.class);
    }

    public Single<ApiResponse<Object>> likeRes(long userId, int type, String resId) {
        return response("/api/hall/like/add", params("userId", userId, "type", type, "resId", resId));
    }

    public Single<ApiResponse<Object>> reportBrowseTime(long userId, long duration) {
        return response("/api/user/visit/browse_time", params("userId", userId, "duration", duration));
    }

    /** Uploads the images first, then sends the feedback with their URLs. */
    public Single<ApiResponse<com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.FeedbackBean>> submitFeedback(
            int type, String content, List<UploadImage> images, String contact) {
        // A null list counts as empty. toList then emits an empty list, and the feedback is sent
        // with no URLs.
        List<UploadImage> items = images == null ? Collections.emptyList() : images;
        // concatMapSingle uploads one image at a time in list order, so the URLs follow the order
        // of the images. The first failed upload ends the chain, and no feedback is sent.
        return Observable.fromIterable(items)
                .concatMapSingle(image -> ServiceLocator.getInstance(UploadService.class).upload(image, null))
                .toList()
                .flatMap(urls -> app.api.user.UserApi.submitFeedback(type, content, urls, contact)).map(HttpClient::accepted);
    }

    // ---------------------------------------------------------------- user tags

    private static final String[] TAG_COLORS = {"#FF7C9C", "#7C9CFF", "#FFB34D", "#4DC9A8", "#B07CFF", "#FF8A65"};

    /** The tag list of the hall config; empty before the config has been fetched. */
    public MoLiaoUserTagsBean getUserTagsBean() {
        // Never returns null. Before a config arrives, or when the config carries no tags, an
        // empty MoLiaoUserTagsBean is returned.
        ConfigBean config = getConfig();
        MoLiaoUserTagsBean tags = config == null ? null : config.getUserTags();
        return tags != null ? tags : new MoLiaoUserTagsBean();
    }

    /** The colour of a tag: the configured one, else one picked from the palette by the tag's name. */
    public String getTagColor(String tag) {
        // The first tag with that name and a non-null colour wins.
        for (MoLiaoUserTagsBean.TagBean bean : getUserTagsBean().getTags()) {
            if (bean.getName() != null && bean.getName().equals(tag) && bean.getColor() != null) {
                return bean.getColor();
            }
        }
        // The remainder lies between -5 and 5, and Math.abs keeps the index in range. Example: "a"
        // has hashCode 97, and 97 % 6 is 1, so it takes index 1. A null tag takes index 0. The
        // same name always maps to the same palette entry.
        int index = tag == null ? 0 : Math.abs(tag.hashCode() % TAG_COLORS.length);
        return TAG_COLORS[index];
    }

    // ---------------------------------------------------------------- listeners

    /** Family chat screens that follow the connection state. */
    public static final class ConnectionRegistry {
        /**
         * Holds any kind of object, compared by equals. Every method locks on the registry.
         */
        private final List<Object> listeners = new ArrayList<>();

        public synchronized void register(Object listener) {
            // Registering the same listener twice keeps one entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public synchronized void unregister(Object listener) {
            listeners.remove(listener);
        }

        public synchronized List<Object> getListeners() {
            // Returns a copy, so a caller can iterate while others register or unregister.
            return new ArrayList<>(listeners);
        }
    }

    /**
     * The task changes that TaskCenter tells, as the events the task screens wait for: on this
     * client's bus, and a completed task on the shared bus.
     */
    private final class TaskEvents implements TaskCenter.Listener {
        @Override
        public void onHomeTaskChanged(TaskItem task) {
            // Posted on this client's own bus, not on the shared one.
            eventBus.post(new event.HomeTaskEvent(task));
        }

        @Override
        public void onFloatTaskChanged(app.task.FloatTask task) {
            // No screen of this tree shows the floating task.
        }

        @Override
        public void onTaskItemsChanged(List<task.HeaderFollowClickListener> items) {
            // The list is copied before posting, so later changes to TaskCenter's list do not
            // alter the event.
            eventBus.post(new event.UserInfoTasksChangedEvent(new ArrayList<>(items)));
        }

        @Override
        public void onRegisterTasksChanged(List<ChatItem> items) {
            eventBus.post(new events.MessageTasksChangedEvent(items));
        }

        @Override
        public void onTaskStateChanged(UserTaskList tasks) {
            eventBus.post(new app.events.MoLiaoTaskListChangedEvent(tasks));
        }

        @Override
        public void onTaskCompleted(app.task.TaskCompletedInfo info) {
            // Only a completed task goes to the shared bus, and the event carries none of info's
            // content.
            GlobalEventBus.getDefault().post(new app.task.TaskCompletedEvent());
        }
    }

    /** Screens told when the visitor counts, task list or conversations change: they register on the owner's bus. */
    public static final class ChangeObservers extends java.util.Observable {
        /**
         * Screens are registered on the bus rather than kept as java.util.Observer.
         * addObserver(Object) is an overload, so an argument whose static type is Observer
         * resolves to the inherited addObserver instead.
         */
        private final EventBus bus;

        public ChangeObservers(EventBus bus) {
            this.bus = bus;
        }

        public void addObserver(Object screen) {
            // Skips a screen already on the bus, because EventBus throws when the same subscriber
            // registers twice. A screen with no @Subscribe method also makes register throw.
            if (!bus.isRegistered(screen)) {
                bus.register(screen);
            }
        }

        public void removeObserver(Object screen) {
            if (bus.isRegistered(screen)) {
                bus.unregister(screen);
            }
        }

        void changed() {
            // setChanged must come first, or Observable.notifyObservers does nothing. Only
            // observers added through the inherited addObserver(Observer) are called here.
            setChanged();
            notifyObservers();
        }
    }
}
