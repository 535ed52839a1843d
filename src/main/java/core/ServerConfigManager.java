/*
 * Points the API client at the server named by each announced config. The singleton registers
 * itself on the shared bus in its constructor, so it hears no ServerConfigChangedEvent posted
 * before the first getInstance() call.
 */
package core;

import android.text.TextUtils;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import org.greenrobot.eventbus.Subscribe;

import event.ServerConfigChangedEvent;
import server.ApiServerConfig;

/**
 * Keeps the API client on the server that the newest server config names.
 */
public class ServerConfigManager {
    private static volatile ServerConfigManager instance;

    private ServerConfigManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ServerConfigManager getInstance() {
        if (instance == null) {
            synchronized (ServerConfigManager.class) {
                if (instance == null) {
                    instance = new ServerConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * With no thread mode given, the handler runs on the thread that posts the event.
     */
    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        ServerConfigBean config = event.getNewConfig();
        // A config without data or with an empty apiServer leaves the current server in place
        // rather than clearing it.
        if (config != null && config.getData() != null && !TextUtils.isEmpty(config.getData().getApiServer())) {
            ApiServerConfig.getInstance().setApiServer(config.getData().getApiServer());
        }
    }
}
