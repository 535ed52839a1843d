/*
 * Keeps the data part of the newest announced server config for screens to read. Registration
 * happens in the constructor, so the value stays null until a ServerConfigChangedEvent arrives
 * after the first getInstance() call.
 */
package data;

import com.evdarex.centralhub.services.config.beans.DataBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import event.ServerConfigChangedEvent;

/**
 * The server config as the screens read it on the main thread: the newest one announced.
 */
public class ServerConfigSubscriber {
    private static volatile ServerConfigSubscriber instance;

    private ServerConfigSubscriber() {
        GlobalEventBus.getDefault().register(this);
    }

    public static ServerConfigSubscriber getInstance() {
        if (instance == null) {
            synchronized (ServerConfigSubscriber.class) {
                if (instance == null) {
                    instance = new ServerConfigSubscriber();
                }
            }
        }
        return instance;
    }

    /**
     * volatile so that a read from any thread sees the value the main-thread handler wrote last.
     */
    private volatile DataBean config;

    public DataBean getConfig() {
        return config;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // An event whose config or data is null is ignored, keeping the previous data.
        if (event.getNewConfig() != null && event.getNewConfig().getData() != null) {
            config = event.getNewConfig().getData();
        }
    }
}
