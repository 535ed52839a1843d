package datacenter;

import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import app.storage.KeyValueStore;
import core.GlobalEventBus;
import event.ServerConfigChangedEvent;

/**
 * Holds the server config last loaded and keeps it across restarts, so the next start can reach
 * the API server before the fresh config arrives.
 */
public class ServerConfigCenter {
    public static final String KEY_SERVER_CONFIG = "server_config";

    private static volatile ServerConfigCenter instance;

    private ServerConfigBean serverConfig;

    private ServerConfigCenter() {
        serverConfig = KeyValueStore.getInstance().getObject(KEY_SERVER_CONFIG, ServerConfigBean.class);
    }

    public static ServerConfigCenter getInstance() {
        if (instance == null) {
            synchronized (ServerConfigCenter.class) {
                if (instance == null) {
                    instance = new ServerConfigCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Never null: before any config was loaded this is an empty config whose data fields are
     * all unset.
     */
    public synchronized ServerConfigBean getServerConfig() {
        if (serverConfig == null) {
            ServerConfigBean empty = new ServerConfigBean();
            empty.setData(new DataBean());
            return empty;
        }
        if (serverConfig.getData() == null) {
            serverConfig.setData(new DataBean());
        }
        return serverConfig;
    }

    public synchronized boolean hasServerConfig() {
        return serverConfig != null && serverConfig.getData() != null;
    }

    /** Stores the config and announces it with a ServerConfigChangedEvent. */
    public void setServerConfig(ServerConfigBean config) {
        ServerConfigBean old;
        synchronized (this) {
            old = serverConfig;
            serverConfig = config;
            KeyValueStore.getInstance().putObject(KEY_SERVER_CONFIG, config);
        }
        GlobalEventBus.getDefault().post(new ServerConfigChangedEvent(old, config));
    }
}
