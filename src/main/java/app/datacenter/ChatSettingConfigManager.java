/*
 * Holds one chat-setting ConfigBean in memory, read from KeyValueStore under a fixed key when the
 * instance is built; setConfig swaps it and writes it back at once, so memory and store agree.
 */
package app.datacenter;

import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;

import app.storage.KeyValueStore;

public class ChatSettingConfigManager extends BaseRepository {

    public static volatile ChatSettingConfigManager INSTANCE;

    private static final String KEY_DATA_CENTER_SETTING_CONFIG = "data_center_mo_liao_chat_setting_config";

    public ConfigBean config;

    public ChatSettingConfigManager() {
        loadConfig();
    }

    public static ChatSettingConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ChatSettingConfigManager();
        }
        return INSTANCE;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public final void loadConfig() {
        config = KeyValueStore.getInstance().getObject(KEY_DATA_CENTER_SETTING_CONFIG, ConfigBean.class);
    }

    public final void saveConfig() {
        KeyValueStore.getInstance().putObject(KEY_DATA_CENTER_SETTING_CONFIG, config);
    }

    public void setConfig(ConfigBean config) {
        // Reference check: handing back the object already held skips the save, so in-place edits
        // to it are not stored by this call.
        if (this.config == config) {
            return;
        }
        this.config = config;
        saveConfig();
    }
}
