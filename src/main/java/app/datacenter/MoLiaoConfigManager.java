/*
 * Holds the hall ConfigBean, persisted in KeyValueStore as Gson JSON, and announces each
 * replacement with a ConfigChangedEvent carrying the old and new values. Reads and replacements
 * both synchronize on the lock object, so getConfig waits while a swap, its save and its event are
 * in progress. Loading in the constructor finishes before getInstance assigns the instance.
 */
package app.datacenter;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

import app.event.ConfigChangedEvent;
import app.storage.KeyValueStore;
import com.google.gson.Gson;

public class MoLiaoConfigManager extends BaseRepository {

    private static final String KEY_DATA_CENTER_CONFIG = "data_center_mo_liao_config";

    public static volatile MoLiaoConfigManager INSTANCE;

    public final Object lock = new Object();

    public ConfigBean config;

    public MoLiaoConfigManager() {
        loadConfig();
    }

    public static MoLiaoConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MoLiaoConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MoLiaoConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    public ConfigBean getConfig() {
        synchronized (lock) {
            return config;
        }
    }

    public final void loadConfig() {
        String json = KeyValueStore.getInstance().getString(KEY_DATA_CENTER_CONFIG);
        if (json != null) {
            config = new Gson().fromJson(json, ConfigBean.class);
        }
    }

    public final void saveConfig() {
        KeyValueStore.getInstance().putString(
                KEY_DATA_CENTER_CONFIG,
                new Gson().toJson(config));
    }

    public void setConfig(ConfigBean config) {
        synchronized (lock) {
            if (this.config == config) {
                return;
            }
            // The old value is captured before the swap so the event can carry both; the save runs
            // first, so listeners are told only after the new config has been handed to the store.
            ConfigBean oldConfig = this.config;
            this.config = config;
            saveConfig();
            eventBus().post(new ConfigChangedEvent(oldConfig, this.config));
        }
    }
}
