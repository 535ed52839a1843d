/*
 * Contract for the source of app configuration: a base URL, a version string, one ConfigItem and
 * the LocalConfigBean data. The nested ConfigItem is a plain mutable holder of an int type, a name
 * and a value, with getters and setters for each.
 */
package app.config.model;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

public interface ConfigProvider {

    String getBaseUrl();

    String getVersion();

    class ConfigItem {
        public int type;
        public String name;
        public String value;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    ConfigItem getConfigItem();

    /**
     * 获取配置数据
     */
    LocalConfigBean getLocalConfig();
}
