/*
 * Turns incoming push notices into stored records and display items, and relays notice-related
 * events to its own subscribers. handleNotify filters a message by type and by the gender in its
 * payload, then saves a TNotify through NotificationRepository. Stored records are read back
 * singly or by page and turned into NotifyItem objects by buildNotifyItem, which formats a
 * localized text for each type. Events from the NotifySettings and NotificationRepository buses
 * are re-posted on this manager's bus, and unread-count changes also reach the registered
 * observers. Notification switches are delegated to NotifySettings, and server-side settings and
 * display info to SettingRepository.
 */
package app.notice;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowMedalInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowPositionBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.BoxOpenedNotify;
import com.evdarex.datacenter.notify.ClubApplyRefusedNotify;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.ClubInviteRefusedNotify;
import com.evdarex.datacenter.notify.ClubMemberQuitNotify;
import com.evdarex.datacenter.notify.GuildApplyOperatedNotify;
import com.evdarex.datacenter.notify.GuildApplyReceivedNotify;
import com.evdarex.datacenter.notify.GuildBeRemovedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTSystemNotifyRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoVisitNotify;
import com.evdarex.datacenter.notify.PartyApplyAgreeNotify;
import com.evdarex.datacenter.notify.PartyApplyReceivedNotify;
import com.evdarex.datacenter.notify.PartyCanceledNotify;

import response.ApiResponse;

import datacenter.NotificationRepository;
import datacenter.NotifySettings;

import event.CallNotifyOpenEvent;
import event.NotifyItemAddedEvent;
import event.NotifyMessage;
import event.SystemNotifyAddedEvent;
import events.SystemNotifyUnreadEvent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import model.NotifyItem;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import com.lingxinapp.live.R;

import setting.SettingRepository;

import text.StringFormatter;

import org.greenrobot.eventbus.Subscribe;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import io.reactivex.internal.functions.Functions;

/**
 * Keeps no notice records itself: records live in NotificationRepository and switches in
 * NotifySettings, while this class shapes and relays them.
 */
public class NotifyManager extends TextUtil implements NotifyHandler {

    public static final String TAG = "ua";

    /**
     * Written only inside the synchronized block of getInstance; volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    public static volatile NotifyManager instance;

    /**
     * Double-checked locking: the first null check avoids the lock once the instance exists, and
     * the second stops two threads that both saw null from building two managers.
     */
    public static NotifyManager getInstance() {
        if (instance == null) {
            synchronized (NotifyManager.class) {
                if (instance == null) {
                    instance = new NotifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes to the NotifySettings and NotificationRepository buses and to AppState. Field
     * initializers, including observers, run before this body, so bus() has already been used once
     * by then.
     */
    public NotifyManager() {
        NotifySettings.getInstance().bus().register(this);
        NotificationRepository.getInstance().bus().register(this);
        AppState.getInstance().registerListener(this);
    }

    /**
     * These switch getters and setters keep no copy here; every read and write goes straight to
     * NotifySettings.
     */
    public boolean isNotifySoundOn() {
        return NotifySettings.getInstance().isSoundOn();
    }

    public void setNotifySoundOn(boolean isOn) {
        NotifySettings.getInstance().setSoundOn(isOn);
    }

    public boolean isNotifyVibrateOn() {
        return NotifySettings.getInstance().isVibrateOn();
    }

    public void setNotifyVibrateOn(boolean isOn) {
        NotifySettings.getInstance().setVibrateOn(isOn);
    }

    public boolean isNotifyLedOn() {
        return NotifySettings.getInstance().isLedOn();
    }

    public void setNotifyLedOn(boolean isOn) {
        NotifySettings.getInstance().setLedOn(isOn);
    }

    public boolean isCallNotifyEnabled() {
        return NotifySettings.getInstance().isCallNotifyEnabled();
    }

    public void setCallNotifyEnabled(boolean isEnabled) {
        NotifySettings.getInstance().setCallNotifyEnabled(isEnabled);
    }

    public boolean isSystemNotifyEnabled() {
        return NotifySettings.getInstance().isSystemNotifyEnabled();
    }

    public void setSystemNotifyEnabled(boolean isEnabled) {
        NotifySettings.getInstance().setSystemNotifyEnabled(isEnabled);
    }

    /**
     * Maps any successful response to true, whatever it contains; a failed request reaches the
     * subscriber as an error of the Single rather than as false.
     */
    public Single<Boolean> requestNotifyOpen(boolean isOpen) {
        return SettingRepository.setNotifyOpen(isOpen)
                .map(response -> true);
    }

    /**
     * Same mapping as requestNotifyOpen: success gives true and failure stays an error.
     */
    public Single<Boolean> requestNotifyVibrate(boolean isOpen) {
        return SettingRepository.setNotifyVibrate(isOpen)
                .map(response -> true);
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleNotify(int type, NotifyMessage message) {
        // 检测是否需要过滤
        boolean isFiltered = true;
        // Only types listed by NotificationRepository.getIds() pass. For example, with ids {1002,
        // 1014} a message of type 1023 is dropped before any parsing.
        for (int t : NotificationRepository.getInstance().getIds()) {
            if (t == type) {
                isFiltered = false;
                break;
            }
        }
        if (isFiltered) return;

        JSONObject json;
        long time;
        // The message body must be JSON with a numeric time; if it cannot be parsed or time is
        // absent, the message is logged and dropped.
        try {
            json = new JSONObject(message.getJson());
            time = json.getLong("time");
        } catch (JSONException e) {
            Log.e(TAG, "handleNotify exception", e);
            return;
        }

        String dataJson = null;
        Integer gender;
        // data is optional. When present it must be a JSON object, kept as its string form;
        // otherwise the whole message is dropped.
        if (json.has("data")) {
            try {
                dataJson = json.getJSONObject("data").toString();
            } catch (JSONException e) {
                Log.e(TAG, "handleNotify exception", e);
                return;
            }

            // 检测数据中是否携带gender字段（性别过滤）
            try {
                // The data is parsed again with fastjson only to read gender. Any failure, or an
                // absent key, leaves gender null, which means no gender filter.
                gender = JSON.parseObject(dataJson).getInteger("gender");
            } catch (Exception e) {
                gender = null;
            }
        } else {
            gender = null;
        }

        // Stored as unread, with time from the message; data stays null when the message had no
        // data object.
        TNotify item = new TNotify();
        item.setType(type);
        item.setTime(time);
        item.setData(dataJson);
        item.setRead(false);

        // Drops the notice when it names a gender that differs from the signed-in user's. For
        // example, gender 1 with a user of gender 2 is not saved, while with no signed-in user the
        // notice is kept.
        if (gender != null) {
            TUser currentUser = UserManager.getInstance().getCurrentUser();
            if (currentUser != null && !gender.equals(currentUser.getGender())) {
                return;
            }
        }

        // 插入db
        NotificationRepository
                .getInstance()
                .save(item)
                .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "add notify exception", e));
    }

    /**
     * Re-posts the settings event on this manager's bus, so listeners only need to register here.
     */
    @Subscribe
    public void onCallNotifyOpenChanged(CallNotifyOpenEvent event) {
        bus().post(event);
    }

    @Subscribe
    @SuppressLint("CheckResult")
    public void onSystemNotifyAdded(SystemNotifyAddedEvent event) {
        // A null notify is ignored. Otherwise the item text is built asynchronously, and a
        // NotifyItemAddedEvent is posted once it is ready; a build error is only logged.
        if (event.getNotify() == null) return;
        buildNotifyItem(event.getNotify())
                .subscribe(
                        item -> postItem(item),
                        e -> Log.e(TAG, "resolveSystemNotice exception", e));
    }

    /**
     * Forwards the unread event first, then tells the registered observers that counts changed.
     */
    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadEvent event) {
        bus().post(event);
        observers.changed();
    }

    /**
     * Returns the repository's Single unchanged.
     */
    public Single<Integer> getUnreadCount() {
        return NotificationRepository.getInstance().fetchUnreadCount();
    }

    public Single<ApiResponse<NotifyItem>> getNotifyPage() {
        return NotificationRepository.getInstance().fetchPageResult()
                .flatMap(response -> {
                    // A failed page response becomes ApiResponse.empty() instead of an error. On
                    // success the single notice in the data is formatted and wrapped with
                    // ApiResponse.of. Errors raised by the fetch itself still propagate.
                    if (response.isSuccess()) {
                        return buildNotifyItem(response.getData())
                                .map(ApiResponse::of);
                    } else {
                        return Single.just(ApiResponse.empty());
                    }
                });
    }

    public Single<InfoBean> getShowInfo() {
        return SettingRepository.getInfo();
    }

    public Single<ShowMedalInfoBean> getShowMedalInfo() {
        return SettingRepository.getMedalInfo();
    }

    public Single<ShowLevelInfoBean> getShowLevelInfo() {
        return SettingRepository.getLevelInfo();
    }

    public Single<ShowPositionBean> getShowPositionInfo() {
        return SettingRepository.getPositionInfo();
    }

    /**
     * Asks the repository for a page by timestamp and num, then formats the returned records into
     * NotifyItem objects in the same order.
     */
    public Single<List<NotifyItem>> loadNotifyPage(Long timestamp, int num) {
        return NotificationRepository.getInstance().fetchPage(timestamp, num)
                .flatMap(this::fetchNotifyPage);
    }

    private SingleSource<List<NotifyItem>> fetchNotifyPage(List<TNotify> list) {
        return NotificationRepository.getInstance().fetchIds()
                .flatMap(ids -> {
                    // The empty case is answered directly because RxJava's Single.zip over an
                    // empty source list signals NoSuchElementException instead of emitting an
                    // empty result.
                    if (list.size() == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        List<Single<NotifyItem>> obList = new ArrayList<>(list.size());
                        for (TNotify item : list) {
                            obList.add(buildNotifyItem(item));
                        }
                        // zip waits for every per-notice Single and passes their values in list
                        // order to toItemList; if any one of them fails, the whole page fails.
                        return Single.zip(obList, NotifyManager::toItemList);
                    }
                });
    }

    /**
     * Synchronous, unlike getUnreadCount.
     */
    public int getNotifyCount() {
        return NotificationRepository.getInstance().getCount();
    }

    /**
     * Combiner for Single.zip: each element is a NotifyItem emitted by buildNotifyItem, so the
     * cast holds, and the list keeps the array order.
     */
    public static List<NotifyItem> toItemList(Object[] objArr) throws Exception {
        List<NotifyItem> list = new ArrayList<>(objArr.length);
        for (Object obj : objArr) {
            list.add((NotifyItem) obj);
        }
        return list;
    }

    /**
     * Pairs the record with its formatted text. The Single emits once the text is ready, which for
     * the visit case may need a network request.
     */
    public final Single<NotifyItem> buildNotifyItem(TNotify notify) {
        return buildNotifyText(notify)
                .map(text -> toNotifyItem(notify, text));
    }

    /**
     * Delivers a built item to this manager's bus subscribers.
     */
    private void postItem(NotifyItem item) {
        bus().post(new NotifyItemAddedEvent(item));
    }

    /**
     * Each case parses the record's data string with Gson into its type's data class, fills a
     * localized format string from the app resources via StringFormatter, and wraps the result
     * with wrapText. For example, type 1002 with club name X yields the wrapped refusal text
     * naming X. Most cases emit at once; only the visit case can wait on a request.
     */
    public final Single<String> buildNotifyText(TNotify notify) {
        String formatStr;
        switch (notify.getType()) {
            case 1023: {
                MoLiaoVisitNotify.MoLiaoVisitData data = new Gson()
                        .fromJson(notify.getData(), MoLiaoVisitNotify.MoLiaoVisitData.class);
                // With visits enabled, the visitor is looked up by id. An unsuccessful response
                // falls back to the user embedded in the notice, while a request error fails the
                // Single. Otherwise a fixed text without any name is used.
                boolean isVisitEnabled = UserManager.getInstance().isVisitEnabled();
                if (isVisitEnabled) {
                    return ApiRepository
                            .getInstance()
                            .getVisitUser(data.getUser().getUserId())
                            .map(response -> {
                                TUser user;
                                if (response.isSuccess()) {
                                    user = response.getData();
                                } else {
                                    user = data.getUser();
                                }
                                String formatStr2 = Utils.getApp().getString(R.string.VISIT_NOTIFICATION);
                                String text = StringFormatter.format(formatStr2, user.getShowName());
                                return wrapText(text);
                            });
                } else {
                    String text = Utils.getApp().getString(R.string.MSG_PACK_NEW_CLUB_USER_HOME_PAGE);
                    return Single.just(wrapText(text));
                }
            }
            case 1002: {
                ClubApplyRefusedNotify.ClubApplyRefusedData data = new Gson()
                        .fromJson(notify.getData(), ClubApplyRefusedNotify.ClubApplyRefusedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_REFUSE_ACCESS_CLUB);
                String text = StringFormatter.format(formatStr, data.getClub().getName());
                return Single.just(wrapText(text));
            }
            case 1003: {
                ClubInviteRefusedNotify.ClubInviteRefusedData data = new Gson()
                        .fromJson(notify.getData(), ClubInviteRefusedNotify.ClubInviteRefusedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_REFUSE_INVITATION);
                String text = StringFormatter.format(formatStr, data.getInvitee().getShowName());
                return Single.just(wrapText(text));
            }
            case 1004: {
                ClubDismissedNotify.ClubDismissedData data = new Gson()
                        .fromJson(notify.getData(), ClubDismissedNotify.ClubDismissedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_CLUB_DISMISSED);
                String text = StringFormatter.format(formatStr, data.getClub().getName());
                return Single.just(wrapText(text));
            }
            case 1005: {
                ClubBeRemovedNotify.ClubBeRemovedData data = new Gson()
                        .fromJson(notify.getData(), ClubBeRemovedNotify.ClubBeRemovedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_CLUB_BE_REMOVED);
                String text = StringFormatter.format(formatStr, data.getClub().getName());
                return Single.just(wrapText(text));
            }
            case 1006: {
                ClubMemberQuitNotify.ClubMemberQuitData data = new Gson()
                        .fromJson(notify.getData(), ClubMemberQuitNotify.ClubMemberQuitData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_CLUB_MEMBER_QUIT);
                String text = StringFormatter.format(formatStr, data.getUser().getShowName(), data.getClub().getName());
                return Single.just(wrapText(text));
            }
            case 1008: {
                GuildApplyReceivedNotify.GuildApplyReceivedData data = new Gson()
                        .fromJson(notify.getData(), GuildApplyReceivedNotify.GuildApplyReceivedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_GUILD_APPLY_RECEIVED);
                String text = StringFormatter.format(formatStr, data.getApplicant().getShowName(), data.getFamily().getName());
                return Single.just(wrapText(text));
            }
            case 1009: {
                GuildApplyOperatedNotify.GuildApplyOperatedData data = new Gson()
                        .fromJson(notify.getData(), GuildApplyOperatedNotify.GuildApplyOperatedData.class);

                String text;
                // Type 0 selects the agreed text; any other value selects the rejected text. Both
                // are filled with the family name.
                if (data.getType() == 0) {
                    formatStr = Utils.getApp().getString(R.string.NOTIFICATION_GUILD_APPLY_AGREED);
                    text = StringFormatter.format(formatStr, data.getFamily().getName());
                } else {
                    formatStr = Utils.getApp().getString(R.string.NOTIFICATION_GUILD_APPLY_REJECTED);
                    text = StringFormatter.format(formatStr, data.getFamily().getName());
                }
                return Single.just(wrapText(text));
            }
            case 1010: {
                GuildBeRemovedNotify.GuildBeRemovedData data = new Gson()
                        .fromJson(notify.getData(), GuildBeRemovedNotify.GuildBeRemovedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_GUILD_BE_REMOVED);
                String text = StringFormatter.format(formatStr, data.getFamily().getName());
                return Single.just(wrapText(text));
            }
            case 1011: {
                PartyApplyReceivedNotify.PartyApplyReceivedData data = new Gson()
                        .fromJson(notify.getData(), PartyApplyReceivedNotify.PartyApplyReceivedData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_PARTY_APPLY_RECEIVED);
                String text = StringFormatter.format(formatStr, data.getApplicant().getShowName(), data.getParty().getName());
                return Single.just(wrapText(text));
            }
            case 1012: {
                PartyApplyAgreeNotify.PartyApplyAgreeData data = new Gson()
                        .fromJson(notify.getData(), PartyApplyAgreeNotify.PartyApplyAgreeData.class);

                // The gift name comes from the current gift config by id; when the lookup returns
                // null, the default gift name resource is used instead.
                ConfigBean.GiftBean giftBean = GiftRepository.getInstance()
                        .getConfig().getGiftById(data.getGift().getId());
                // The format receives party name, gift name and coin in that order.
                String giftName = giftBean == null ? Utils.getApp().getString(R.string.NOTIFICATION_DEFAULT_GIFT_NAME) : giftBean.getName();
                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_PARTY_APPLY_AGREE);
                String text = StringFormatter.format(formatStr, data.getParty().getName(), giftName, data.getCoin());
                return Single.just(wrapText(text));
            }
            case 1013: {
                PartyCanceledNotify.PartyCanceledData data = new Gson()
                        .fromJson(notify.getData(), PartyCanceledNotify.PartyCanceledData.class);

                formatStr = Utils.getApp().getString(R.string.NOTIFICATION_PARTY_CANCELED);
                String text = StringFormatter.format(formatStr, data.getParty().getName());
                return Single.just(wrapText(text));
            }
            case 1014: {
                BoxOpenedNotify.BoxOpenedData data = new Gson()
                        .fromJson(notify.getData(), BoxOpenedNotify.BoxOpenedData.class);

                // Same gift-name lookup and fallback as the party case.
                ConfigBean.GiftBean giftBean = GiftRepository.getInstance()
                        .getConfig().getGiftById(data.getGift().getId());
                String giftName = giftBean == null ? Utils.getApp().getString(R.string.NOTIFICATION_DEFAULT_GIFT_NAME) : giftBean.getName();

                // Both outcomes pass user name, gift name and num in that order; only the format
                // string differs.
                String text;
                // 是否中奖
                if (data.getIsWin()) {
                    formatStr = Utils.getApp().getString(R.string.NOTIFICATION_BOX_OPENED_AND_WON);
                    text = StringFormatter.format(formatStr, data.getUser().getShowName(), giftName, data.getNum());
                } else {
                    formatStr = Utils.getApp().getString(R.string.NOTIFICATION_BOX_OPENED);
                    text = StringFormatter.format(formatStr, data.getUser().getShowName(), giftName, data.getNum());
                }
                return Single.just(wrapText(text));
            }
            case 1001000: {
                MoLiaoMQTTSystemNotifyRichTextNotify.Data data = new Gson()
                        .fromJson(notify.getData(), MoLiaoMQTTSystemNotifyRichTextNotify.Data.class);

                // The content is returned as given, without wrapText, unlike every other case.
                return Single.just(data.getContent());
            }
            default: {
                // Unknown types still yield a value, an empty string, so a page containing one
                // does not fail.
                Log.e(TAG, "Wrong notify type: " + notify.getType());
                return Single.just("");
            }
        }
    }

    /**
     * Every item gets the same title resource whatever its type; id and time come from the stored
     * record.
     */
    public static NotifyItem toNotifyItem(TNotify notify, String formattedText) {
        NotifyItem item = new NotifyItem();
        item.setId(notify.getId());
        item.setTime(notify.getTime());
        item.setTitle(Utils.getApp().getString(R.string.NOTIFICATION_NOTICE_TYPE_MESSAGE));
        item.setText(formattedText);
        return item;
    }

    /**
     * Both parts are read from resources on each call. For example, ahead "[" and behind "]" turn
     * "hi" into "[hi]".
     */
    public final String wrapText(String text) {
        String ahead = Utils.getApp().getString(R.string.NOTIFICATION_AHEAD);
        String behind = Utils.getApp().getString(R.string.NOTIFICATION_BEHIND);
        return ahead + text + behind;
    }

    /** Key of the "pin message notices on top" switch of the new-message settings. */
    public static final String KEY_MESSAGE_TOP = "notify_message_top_enabled";

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean isMessageTopEnabled() {
        return app.storage.KeyValueStore.getInstance().getBoolean(KEY_MESSAGE_TOP, true);
    }

    public void setMessageTopEnabled(boolean isEnabled) {
        app.storage.KeyValueStore.getInstance().putBoolean(KEY_MESSAGE_TOP, isEnabled);
    }

    /** Screens that show the notice counts register here and are told when the unread count changes. */
    private final ApiClient.ChangeObservers observers = new ApiClient.ChangeObservers(bus());

    /**
     * Returns the shared instance, so registrations made through it are the ones that changed()
     * reaches from onSystemNotifyUnreadNumChanged.
     */
    public ApiClient.ChangeObservers getObservers() {
        return observers;
    }
}
