package app.notice;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.SmsTzBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.WxPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import app.api.base.BaseApi;
import app.config.model.ConfigProvider;
import app.datacenter.LevelConfigManager;
import app.remote.ServerApi;
import app.storage.KeyValueStore;
import charm.CharmConfigApi;
import core.GlobalEventBus;
import datacenter.ServerConfigCenter;
import event.PrivacyAgreedEvent;
import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;
import server.ApiServerConfig;
import serviceimpl.HttpHeaderFactory;

/**
 * Startup and app-wide configuration: privacy consent, the server config, the app config and the
 * level configs, captcha and SMS codes, the server clock and the youth-mode password.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    public static final String KEY_PRIVACY_AGREED = "config_privacy_agreed";
    public static final String KEY_APP_CONFIG = "config_app_config";
    public static final String KEY_CHARM_LEVEL_CONFIG = "config_charm_level_config";
    public static final String KEY_YOUTH_PASSWORD = "config_youth_mode_password";

    private static volatile ConfigManager instance;
    private final EventBus eventBus = GlobalEventBus.create();

    private ConfigBean appConfig;
    private com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean charmLevelConfigs;
    /** Server clock minus local clock, in milliseconds, taken from the last app config. */
    private volatile long serverTimeOffset;

    private ConfigManager() {
        KeyValueStore store = KeyValueStore.getInstance();
        appConfig = store.getObject(KEY_APP_CONFIG, ConfigBean.class);
        charmLevelConfigs = store.getObject(KEY_CHARM_LEVEL_CONFIG,
                com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean.class);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /** Its own bus: OfflinePushManager waits here for the consent, then joins the shared bus. */
    public EventBus getEventBus() {
        return eventBus;
    }

    // ---------------------------------------------------------------- privacy

    public boolean isPrivacyAgreed() {
        return KeyValueStore.getInstance().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    /** Stores the consent and announces it, so SDKs that wait for it can start. */
    public void setPrivacyAgreed() {
        KeyValueStore.getInstance().putBoolean(KEY_PRIVACY_AGREED, true);
        PrivacyAgreedEvent event = new PrivacyAgreedEvent();
        GlobalEventBus.getDefault().post(event);
        getEventBus().post(event);
    }

    // ---------------------------------------------------------------- server config

    /**
     * Fetches the server config named by the local config, stores it and points the API client at
     * its server. A reply without data fails.
     */
    public Single<ServerConfigBean> loadConfig(ConfigProvider configProvider) {
        return ServerApi.fetchServerConfig(configProvider).map(config -> {
            if (config.getData() == null || TextUtils.isEmpty(config.getData().getApiServer())) {
                throw new app.error.ApiException(config.getCode() != 0 ? config.getCode() : -1,
                        TextUtils.isEmpty(config.getMsg()) ? "server config has no api server" : config.getMsg());
            }
            ApiServerConfig.getInstance().setApiServer(config.getData().getApiServer());
            ServerConfigCenter.getInstance().setServerConfig(config);
            return config;
        });
    }

    public ServerConfigBean getServerConfig() {
        return ServerConfigCenter.getInstance().getServerConfig();
    }

    public ServerConfigBean getRemoteConfig() {
        return getServerConfig();
    }

    public ServerConfigBean getConfigResult() {
        return getServerConfig();
    }

    /**
     * The Android release named by the server config (its update address, else the version part of
     * the config itself). The outer Single loads the server config when none is held yet; the inner
     * one fetches the release and always succeeds, with a failed response when it cannot.
     */
    public Single<Single<ApiResponse<AndroidBean>>> fetchConfig(ConfigProvider configProvider) {
        Single<ServerConfigBean> serverConfig = ServerConfigCenter.getInstance().hasServerConfig()
                ? Single.just(getServerConfig())
                : loadConfig(configProvider);
        return serverConfig.map(config -> fetchAndroidRelease(config, configProvider));
    }

    private Single<ApiResponse<AndroidBean>> fetchAndroidRelease(ServerConfigBean config, ConfigProvider configProvider) {
        DataBean data = config.getData();
        String url = updateUrl(data);
        if (url == null) {
            if (data != null && data.getVersion() != null && data.getVersion().getAndroid() != null) {
                return Single.just(ApiResponse.success(data.getVersion().getAndroid()));
            }
            return Single.just(ApiResponse.<AndroidBean>error(-1, "no update address in the server config"));
        }
        return ServerApi.fetchAndroidConfig(url, configProvider)
                .map(ApiResponse::success)
                .onErrorReturn(e -> ApiResponse.error(-1, String.valueOf(e.getMessage())));
    }

    /** updateUrl as is when absolute, else joined to updateHost; null when neither is set. */
    private static String updateUrl(DataBean data) {
        if (data == null || TextUtils.isEmpty(data.getUpdateUrl())) {
            return null;
        }
        String url = data.getUpdateUrl();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = data.getUpdateHost();
        if (TextUtils.isEmpty(host)) {
            host = data.getApiServer();
        }
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return host.endsWith("/") || url.startsWith("/") ? host + url : host + "/" + url;
    }

    // ---------------------------------------------------------------- app config

    /**
     * Loads the app config and the hall config, and with a session also the level tables. Emits
     * true once they are stored; fails when the app config fails. A failed level table is logged
     * and kept from the last load.
     */
    public Single<Boolean> fetchConfigStatus() {
        Single<ConfigBean> config = HttpClient.getInstance().request("/api/base/config")
                .params(new HashMap<>())
                .asBean(ConfigBean.class)
                .doOnSuccess(this::setAppConfig);
        // The hall config (home tabs, banners, prices) that the main screen reads, and the
        // task center once the user signs in: it needs no session.
        Single<Boolean> hall = ApiClient.getInstance().fetchConfig()
                .map(bean -> Boolean.TRUE)
                .onErrorReturn(e -> logTableError("hall config", e));
        if (TextUtils.isEmpty(KeyValueStore.getInstance().getString(HttpHeaderFactory.KEY_TOKEN))) {
            return Single.zip(config, hall, (a, d) -> Boolean.TRUE);
        }
        Single<Boolean> levels = HttpClient.getInstance().request("/api/user/level/configs")
                .params(new HashMap<>())
                .asBean(ConfigsBean.class)
                .map(bean -> {
                    LevelConfigManager.getInstance().setConfig(bean);
                    return Boolean.TRUE;
                })
                .onErrorReturn(e -> logTableError("level", e));
        Single<Boolean> charm = CharmConfigApi.fetchCharmConfigs()
                .map(bean -> {
                    setCharmLevelConfigs(bean);
                    return Boolean.TRUE;
                })
                .onErrorReturn(e -> logTableError("charm level", e));
        // The voice room config (lucky gift rules) that the room gift items read.
        Single<Boolean> room = GiftRepository.getInstance().fetchRoomConfig()
                .map(bean -> Boolean.TRUE)
                .onErrorReturn(e -> logTableError("voice room config", e));
        // The voice hall config (the gift table) that the group chats' gift cards read.
        Single<Boolean> voice = GiftRepository.getInstance().fetchConfig()
                .map(bean -> Boolean.TRUE)
                .onErrorReturn(e -> logTableError("voice hall config", e));
        return Single.zip(config, levels, charm, hall, room, voice, (a, b, c, d, e, f) -> Boolean.TRUE);
    }

    private static Boolean logTableError(String table, Throwable e) {
        Log.w(TAG, "loading the " + table + " table failed", e);
        return Boolean.FALSE;
    }

    private synchronized void setAppConfig(ConfigBean config) {
        appConfig = config;
        if (config.getServerTime() > 0) {
            serverTimeOffset = config.getServerTime() - System.currentTimeMillis();
        }
        KeyValueStore.getInstance().putObject(KEY_APP_CONFIG, config);
    }

    private synchronized void setCharmLevelConfigs(
            com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean configs) {
        charmLevelConfigs = configs;
        KeyValueStore.getInstance().putObject(KEY_CHARM_LEVEL_CONFIG, configs);
    }

    /**
     * The app config last loaded, carrying the server config's links as its data; null before the
     * first load.
     */
    public synchronized ConfigBean getConfig() {
        if (appConfig != null) {
            appConfig.setData(getServerConfig().getData());
        }
        return appConfig;
    }

    public ConfigBean getAppConfig() {
        return getConfig();
    }

    public ConfigBean getConfigBean() {
        return getConfig();
    }

    public ConfigBean getWebConfig() {
        return getConfig();
    }

    public ConfigBean getHelpConfig() {
        return getConfig();
    }

    public ConfigsBean getLevelConfigs() {
        return LevelConfigManager.getInstance().getConfig();
    }

    public synchronized com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean getCharmLevelConfigs() {
        return charmLevelConfigs;
    }

    /** The server's clock in milliseconds, from the offset seen at the last app config load. */
    public long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    // ---------------------------------------------------------------- banners, notices, prices

    public Single<BannersBean> getBanners(int type) {
        return BaseApi.getBanners(type);
    }

    public Single<SmsTzBean> getSmsTzConfig() {
        return BaseApi.getSmsNotification();
    }

    /** Sends the SMS notice to the user (someone waiting for a reply). */
    public Single<SmsTzBean> getSmsTz(Long userId) {
        return BaseApi.sendSmsNotification(userId);
    }

    public Single<WxPriceBean> getWxPrice() {
        return BaseApi.getWechatPrice();
    }

    // ---------------------------------------------------------------- captcha and SMS codes

    public Single<CaptchaBean> getCaptcha() {
        return BaseApi.getCaptcha();
    }

    public Single<CaptchaBean> requestCaptcha() {
        return BaseApi.getCaptcha();
    }

    /**
     * Asks the server to text a code to the phone. Without captcha the server may answer code 6
     * (captcha required); the caller then shows a captcha and sends again with its id and answer.
     */
    public Single<VerifyBean> sendVerifyCode(String phone, Long captchaId, String captchaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        if (captchaId != null) {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captcha", captchaCode);
        }
        return HttpClient.getInstance().request("/api/base/sms/send").params(params).asBean(VerifyBean.class);
    }

    public Single<VerifyBean> sendSmsCode(String phone, Long captchaId, String captchaCode) {
        return sendVerifyCode(phone, captchaId, captchaCode);
    }

    /** Sends the code again, this time with the answered captcha. */
    public Single<VerifyBean> verifyCaptcha(String phone, Long captchaId, String captchaCode) {
        return sendVerifyCode(phone, captchaId, captchaCode);
    }

    // ---------------------------------------------------------------- youth mode

    /** Stores the youth-mode password, which turns the mode on. Empty passwords are refused. */
    public boolean setYouthModePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        KeyValueStore.getInstance().putString(KEY_YOUTH_PASSWORD, password);
        return true;
    }

    /** A matching password turns youth mode off and answers true. */
    public boolean verifyYouthPassword(String password) {
        String stored = KeyValueStore.getInstance().getString(KEY_YOUTH_PASSWORD);
        if (TextUtils.isEmpty(stored) || !stored.equals(password)) {
            return false;
        }
        KeyValueStore.getInstance().remove(KEY_YOUTH_PASSWORD);
        return true;
    }
}
