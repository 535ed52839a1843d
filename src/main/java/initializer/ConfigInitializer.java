package initializer;

import app.config.model.ConfigProvider;
import app.locator.ServiceLocator;
import app.navigation.AppConfigProvider;
import datacenter.ServerConfigCenter;
import server.ApiServerConfig;

/**
 * Prepares the config layer: registers the local config provider and points the API client at
 * the server named by the stored server config, if there is one. Repeated calls only refresh the
 * server address.
 */
public class ConfigInitializer {
    private static volatile ConfigInitializer instance;

    private boolean initialized;

    public static ConfigInitializer getInstance() {
        if (instance == null) {
            synchronized (ConfigInitializer.class) {
                if (instance == null) {
                    instance = new ConfigInitializer();
                }
            }
        }
        return instance;
    }

    public synchronized void init() {
        if (ServiceLocator.getInstance(ConfigProvider.class) == null) {
            ServiceLocator.register(ConfigProvider.class, AppConfigProvider.getInstance());
        }
        ServerConfigCenter center = ServerConfigCenter.getInstance();
        if (center.hasServerConfig()) {
            ApiServerConfig.getInstance().setApiServer(center.getServerConfig().getData().getApiServer());
        }
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
