package app.notice;

import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.voice.VoiceApi;
import app.locator.ServiceLocator;
import app.model.GiftItem;
import app.storage.KeyValueStore;
import core.GlobalEventBus;
import event.AdventureConfigChangedEvent;
import event.VoiceConfigChangedEvent;
import event.VoiceRoomConfigChangedEvent;
import http.HttpClient;
import lantaren.LantaRenApi;
import io.reactivex.Single;
import response.ApiResponse;
import upload.UploadFile;
import upload.UploadService;

/**
 * Gifts: the gift lists of the gift panels (shop, normal, interesting, permanent), gifts by id,
 * and the voice hall and voice room configs that hold the gift table and the lucky-gift rules.
 * The configs are kept in the key-value store, so they are there at once after a restart; they
 * are refreshed with fetchConfig / fetchRoomConfig and replaced when a config-changed event arrives.
 */
public final class GiftRepository {

    /** Gift list types, as the server names them. */
    public static final int LIST_SHOP = 0;
    public static final int LIST_NORMAL = 1;
    public static final int LIST_INTERESTING = 2;
    public static final int LIST_PERMANENT = 3;

    private static final String KEY_VOICE_CONFIG = "data_center_voice_config";
    private static final String KEY_ROOM_CONFIG = "data_center_voice_room_config";
    private static final String KEY_ADVENTURE_CONFIG = "data_center_adventure_config";

    private static final GiftRepository INSTANCE = new GiftRepository();

    private volatile ConfigBean config;
    private volatile com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean roomConfig;
    private volatile Object adventureConfig;

    private GiftRepository() {
        config = KeyValueStore.getInstance().getObject(KEY_VOICE_CONFIG, ConfigBean.class);
        roomConfig = KeyValueStore.getInstance().getObject(KEY_ROOM_CONFIG,
                com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.class);
        GlobalEventBus.getDefault().register(this);
    }

    public static GiftRepository getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return GlobalEventBus.getDefault();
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

    // ---------------------------------------------------------------- configs

    /** The voice hall config (gift table ...) last fetched; null before the first fetch. */
    public ConfigBean getConfig() {
        return config;
    }

    /** The voice room config (lucky gift rules ...) last fetched; null before the first fetch. */
    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getRoomConfig() {
        return roomConfig;
    }

    public Single<ConfigBean> fetchConfig() {
        return HttpClient.getInstance().request("/api/voice/hall/config").params(params())
                .asBean(ConfigBean.class)
                .doOnSuccess(result -> getEventBus().post(new VoiceConfigChangedEvent(result)));
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> fetchRoomConfig() {
        return LantaRenApi.fetchConfig()
                .doOnSuccess(result -> getEventBus().post(new VoiceRoomConfigChangedEvent(result)));
    }

    @Subscribe
    public void onVoiceConfigChanged(VoiceConfigChangedEvent event) {
        config = event.getConfig();
        KeyValueStore.getInstance().putObject(KEY_VOICE_CONFIG, config);
    }

    @Subscribe
    public void onLantaRenConfigChanged(VoiceRoomConfigChangedEvent event) {
        roomConfig = event.getConfig();
        KeyValueStore.getInstance().putObject(KEY_ROOM_CONFIG, roomConfig);
    }

    @Subscribe
    public void onAdventureConfigChanged(AdventureConfigChangedEvent event) {
        adventureConfig = event.getConfig();
        KeyValueStore.getInstance().putObject(KEY_ADVENTURE_CONFIG, adventureConfig);
    }

    // ---------------------------------------------------------------- gift lists

    private static Single<List<GiftItem>> gifts(int type) {
        return HttpClient.getInstance().request("/api/gift/list").params(params("type", type))
                .asBean(GiftItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    public Single<List<GiftItem>> getShopGifts() {
        return gifts(LIST_SHOP);
    }

    public Single<List<GiftItem>> getNormalGifts() {
        return gifts(LIST_NORMAL);
    }

    public Single<List<GiftItem>> getInterestingGifts() {
        return gifts(LIST_INTERESTING);
    }

    public Single<List<GiftItem>> getPermanentGifts() {
        return gifts(LIST_PERMANENT);
    }

    /** The gifts with these ids, in the order of the ids. */
    public Single<List<GiftItem>> getGifts(List<Long> giftIds) {
        return HttpClient.getInstance().request("/api/gift/find").params(params("giftIds", giftIds))
                .asBean(GiftItem[].class)
                .map(array -> new ArrayList<>(Arrays.asList(array)));
    }

    // ---------------------------------------------------------------- voice intro, family members

    public Single<InfoBean> getVoiceInfos(List<Long> userIds) {
        return VoiceApi.fetchVoiceInfo(userIds);
    }

    /** Uploads the recorded voice intro, then reports its URL and length. */
    public Single<ApiResponse<com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean>> uploadVoice(UploadFile file, long duration) {
        return ServiceLocator.getInstance(UploadService.class).upload(file, null)
                .flatMap(url -> VoiceApi.reportVoice(url, duration)).map(HttpClient::accepted);
    }

    /** Removes a member from the guild (family). */
    public Single<ApiResponse<Object>> removeMember(long guildId, long userId) {
        return HttpClient.getInstance().request("/api/family/member/kick")
                .params(params("familyId", guildId, "userId", userId))
                .asResponse(Object.class).map(HttpClient::accepted);
    }
}
