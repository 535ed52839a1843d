/*
 * Lazily created singleton that answers ConfigProvider queries. The base URL comes from
 * ApiServerConfig on each call, and the version string is the app_name resource. The default tone
 * item and the local config are built on first request and then cached. The local config is parsed
 * with JsonConverter from the bundled app/config.json asset.
 */
package app.navigation;

import com.blankj.utilcode.util.Utils;
import com.lingxinapp.live.R;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

import app.config.model.ConfigProvider;
import json.JsonConverter;
import resource.DrawableUtils;
import server.ApiServerConfig;

public class AppConfigProvider implements ConfigProvider {

    public static AppConfigProvider instance;
    public ConfigItem defaultTone;
    public LocalConfigBean localConfig;

    public static AppConfigProvider getInstance() {
        if (instance == null) {
            instance = new AppConfigProvider();
        }
        return instance;
    }


    @Override
    public String getBaseUrl() {
        // Not cached, so a server change in ApiServerConfig is seen on the next call.
        return ApiServerConfig.getInstance().getApiServer();
    }

    @Override
    public ConfigItem getConfigItem() {
        if (defaultTone == null) {
            defaultTone = new ConfigItem();
            // The name is a string resource, while the value is a path to a bundled sound; type 1
            // is passed as given.
            defaultTone.setName(Utils.getApp().getString(com.lingxinapp.live.R.string.app_tone_default_name));
            defaultTone.setValue("sounds/room_user_enter.mp3");
            defaultTone.setType(1);
        }
        return defaultTone;
    }

    @Override
    public String getVersion() {
        return Utils.getApp().getString(R.string.app_name);
    }

    @Override
    public LocalConfigBean getLocalConfig() {
        // Parsed once as UTF-8; later calls return the cached bean and do not re-read the asset.
        if (localConfig == null) {
            String json = DrawableUtils.readAssetsToString("app/config.json", "UTF-8");
            JsonConverter parser = new JsonConverter();
            localConfig = parser.fromJson(json, LocalConfigBean.class);
        }
        return localConfig;
    }


}
