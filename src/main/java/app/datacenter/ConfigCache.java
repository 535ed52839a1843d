package app.datacenter;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

import app.notice.ConfigManager;

/**
 * The app config last fetched from /api/base/config (login switches, file server ...), as
 * ConfigManager holds it.
 */
public final class ConfigCache {

    private static final ConfigCache INSTANCE = new ConfigCache();

    private ConfigCache() {
    }

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    /** Null before the first fetch. */
    public ConfigBean getConfig() {
        return ConfigManager.getInstance().getConfig();
    }
}
