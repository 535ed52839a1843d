package core;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus, shared by the managers (their getEventBus()); ApiClient, ApiRepository and ConfigManager
 * keep buses of their own (create()), since screens register on theirs as well as on the shared one.
 * Subscriber indexes handed to addIndex before the first bus is built are built into each bus;
 * subscribers the indexes do not list are found through their @Subscribe methods.
 */
public final class GlobalEventBus {
    private static final String TAG = "GlobalEventBus";
    private static final List<SubscriberInfoIndex> indexes = new ArrayList<>();
    private static volatile EventBus bus;

    private GlobalEventBus() {
    }

    public static void addIndex(SubscriberInfoIndex index) {
        synchronized (indexes) {
            if (indexes.contains(index)) {
                return;
            }
            if (bus != null) {
                Log.w(TAG, "bus already built; " + index.getClass().getName() + " is not joined");
                return;
            }
            indexes.add(index);
        }
    }

    public static EventBus getDefault() {
        if (bus == null) {
            synchronized (indexes) {
                if (bus == null) {
                    bus = create();
                }
            }
        }
        return bus;
    }

    /** A bus of its own, built like the shared one. */
    public static EventBus create() {
        synchronized (indexes) {
            EventBusBuilder builder = EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false);
            for (SubscriberInfoIndex index : indexes) {
                builder.addIndex(index);
            }
            return builder.build();
        }
    }
}
