/*
 * Reads and writes five boolean switches in KeyValueStore. Only the call-notice switch reports
 * changes: when the new value differs from the stored one, it posts CallNotifyOpenEvent on the
 * private bus and CallNotifyOpenChangedEvent on GlobalEventBus.
 */
package datacenter;

import org.greenrobot.eventbus.EventBus;

import app.storage.KeyValueStore;
import event.CallNotifyOpenEvent;

/**
 * The user's notification settings (sound, vibration, LED, call and system notices), kept in the
 * key-value store. A switch of the call-notice setting is announced on this settings' own bus.
 */
public class NotifySettings {
    public static final String KEY_SOUND = "notify_sound_on";
    public static final String KEY_VIBRATE = "notify_vibrate_on";
    public static final String KEY_LED = "notify_led_on";
    public static final String KEY_CALL = "notify_call_enabled";
    public static final String KEY_SYSTEM = "notify_system_enabled";

    private static volatile NotifySettings instance;

    /**
     * A bus apart from GlobalEventBus and built without its subscriber indexes; subscribers to it
     * must register on bus(), not on the shared bus.
     */
    private final EventBus bus = EventBus.builder()
            .logNoSubscriberMessages(false)
            .sendNoSubscriberEvent(false)
            .build();

    public static NotifySettings getInstance() {
        if (instance == null) {
            synchronized (NotifySettings.class) {
                if (instance == null) {
                    instance = new NotifySettings();
                }
            }
        }
        return instance;
    }

    public EventBus bus() {
        return bus;
    }

    private static boolean get(String key) {
        // A key never written reads as true, so each setting starts switched on.
        return KeyValueStore.getInstance().getBoolean(key, true);
    }

    private static void put(String key, boolean value) {
        KeyValueStore.getInstance().putBoolean(key, value);
    }

    public boolean isSoundOn() {
        return get(KEY_SOUND);
    }

    public void setSoundOn(boolean on) {
        put(KEY_SOUND, on);
    }

    public boolean isVibrateOn() {
        return get(KEY_VIBRATE);
    }

    public void setVibrateOn(boolean on) {
        put(KEY_VIBRATE, on);
    }

    public boolean isLedOn() {
        return get(KEY_LED);
    }

    public void setLedOn(boolean on) {
        put(KEY_LED, on);
    }

    public boolean isCallNotifyEnabled() {
        return get(KEY_CALL);
    }

    public void setCallNotifyEnabled(boolean enabled) {
        // The change is worked out before put() overwrites the stored value; storing the same
        // value again posts nothing.
        boolean changed = isCallNotifyEnabled() != enabled;
        put(KEY_CALL, enabled);
        if (changed) {
            bus.post(new CallNotifyOpenEvent(enabled));
            core.GlobalEventBus.getDefault().post(new event.CallNotifyOpenChangedEvent(enabled));
        }
    }

    public boolean isSystemNotifyEnabled() {
        return get(KEY_SYSTEM);
    }

    public void setSystemNotifyEnabled(boolean enabled) {
        put(KEY_SYSTEM, enabled);
    }
}
