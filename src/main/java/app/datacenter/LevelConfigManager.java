/*
 * Keeps the level ConfigsBean in memory and persists it in KeyValueStore as a Gson JSON string
 * under one key; the constructor loads it, and setConfig rewrites the stored string whenever it
 * receives a different reference.
 */
package app.datacenter;

import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;

import app.storage.KeyValueStore;
import com.google.gson.Gson;

public class LevelConfigManager extends BaseRepository {

    private static final String KEY_DATA_CENTER_LEVEL_CONFIG = "data_center_level_config";

    public static LevelConfigManager INSTANCE;

    public ConfigsBean config;

    public LevelConfigManager() {
        loadConfig();
    }

    public static LevelConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LevelConfigManager();
        }
        return INSTANCE;
    }

    public ConfigsBean getConfig() {
        return config;
    }

    public final void loadConfig() {
        String json = KeyValueStore.getInstance().getString(KEY_DATA_CENTER_LEVEL_CONFIG);
        // With no stored string the field is left as it was, which is null when this runs from the
        // constructor.
        if (json != null) {
            config = new Gson().fromJson(json, ConfigsBean.class);
        }
    }

    public final void saveConfig() {
        KeyValueStore.getInstance().putString(
                KEY_DATA_CENTER_LEVEL_CONFIG,
                new Gson().toJson(config));
    }

    public void setConfig(ConfigsBean config) {
        // The same object passed again returns early, so in-place changes need saveConfig called
        // directly.
        if (this.config == config) {
            return;
        }
        this.config = config;
        saveConfig();
    }
}
