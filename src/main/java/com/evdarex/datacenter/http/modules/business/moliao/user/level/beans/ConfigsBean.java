package com.evdarex.datacenter.http.modules.business.moliao.user.level.beans;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class ConfigsBean {
    public java.util.List<ExpBean> configs;

    /** The config of this level; null when the table does not have it. */
    public ExpBean getLevelConfig(int level) {
        if (configs != null) {
            for (ExpBean config : configs) {
                if (config != null && config.getLevel() == level) {
                    return config;
                }
            }
        }
        return null;
    }

    public static class ExpBean {
        public int level;
        public String title;
        public long exp;
        public String womanTitle;

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public long getExp() {
            return exp;
        }

        public String getWomanTitle() {
            return womanTitle;
        }
    }
}
