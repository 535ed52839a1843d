package initializer;

import datacenter.ServerConfigCenter;
import server.ApiServerConfig;

/**
 * Prepares the config layer before the server config is loaded: points the API client at the
 * server named by the server config stored from the last run, if there is one.
 */
public class ConfigInitializer {
    private static volatile ConfigInitializer instance;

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
        ServerConfigCenter center = ServerConfigCenter.getInstance();
        if (center.hasServerConfig()) {
            ApiServerConfig.getInstance().setApiServer(center.getServerConfig().getData().getApiServer());
        }
    }
}
