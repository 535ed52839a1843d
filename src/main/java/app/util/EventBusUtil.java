package app.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import core.GlobalEventBus;

/**
 * Registration of subscribers on the app's global event bus; registering twice has no further
 * effect. A subscriber with a lifecycle (an activity or fragment) is unregistered by itself when
 * it is destroyed, so screens need no matching unregister call.
 */
public final class EventBusUtil {

    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        if (GlobalEventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        GlobalEventBus.getDefault().register(subscriber);
        if (subscriber instanceof LifecycleOwner) {
            ((LifecycleOwner) subscriber).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        owner.getLifecycle().removeObserver(this);
                        unregister(subscriber);
                    }
                }
            });
        }
    }

    public static void unregister(Object subscriber) {
        if (GlobalEventBus.getDefault().isRegistered(subscriber)) {
            GlobalEventBus.getDefault().unregister(subscriber);
        }
    }
}
