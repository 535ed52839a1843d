/*
 * Keeps the latest message for each of three IM limit events. Each handler overwrites one field,
 * and a getter returns null until its event has arrived after getInstance was first called.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.events.IMGreetLimitedEvent;
import app.events.IMUnreadLimitedEvent;
import app.events.IMVideoCallRefusedLimitedEvent;

/**
 * The IM limits the server last imposed (too many unread chats opened, greetings, refused video
 * calls), each with the server's message.
 */
public class ImLimitManager {
    private static volatile ImLimitManager instance;

    private ImLimitManager() {
        GlobalEventBus.getDefault().register(this);
    }

    /**
     * Double-checked creation. Because instance is volatile, other threads see it only once fully
     * built.
     */
    public static ImLimitManager getInstance() {
        if (instance == null) {
            synchronized (ImLimitManager.class) {
                if (instance == null) {
                    instance = new ImLimitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing here clears these fields. A message stays until a newer event of the same kind
     * replaces it, possibly with null if that event carries none.
     */
    private volatile String unreadLimitMsg;
    private volatile String greetLimitMsg;
    private volatile String videoCallRefusedLimitMsg;

    public String getUnreadLimitMsg() {
        return unreadLimitMsg;
    }

    public String getGreetLimitMsg() {
        return greetLimitMsg;
    }

    public String getVideoCallRefusedLimitMsg() {
        return videoCallRefusedLimitMsg;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMUnreadLimited(IMUnreadLimitedEvent event) {
        unreadLimitMsg = event.getMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMGreetLimited(IMGreetLimitedEvent event) {
        greetLimitMsg = event.getMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMVideoCallRefusedLimited(IMVideoCallRefusedLimitedEvent event) {
        videoCallRefusedLimitMsg = event.getMsg();
    }
}
