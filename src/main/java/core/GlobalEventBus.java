package core;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus, shared by the managers (their getEventBus()). Subscriber indexes handed to
 * addIndex before the first getDefault() are built into it; subscribers the indexes do not list
 * are found through their @Subscribe methods.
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
                    EventBusBuilder builder = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .sendNoSubscriberEvent(false);
                    for (SubscriberInfoIndex index : indexes) {
                        builder.addIndex(index);
                    }
                    bus = builder.build();
                }
            }
        }
        return bus;
    }
}
