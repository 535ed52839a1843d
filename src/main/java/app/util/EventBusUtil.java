package app.util;

import core.GlobalEventBus;

/**
 * Registration of subscribers on the app's global event bus; registering twice has no further effect.
 */
public final class EventBusUtil {

    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        if (!GlobalEventBus.getDefault().isRegistered(subscriber)) {
            GlobalEventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (GlobalEventBus.getDefault().isRegistered(subscriber)) {
            GlobalEventBus.getDefault().unregister(subscriber);
        }
    }
}
