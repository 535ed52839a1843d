package app.locator;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    public static final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * Returns null for an unregistered key. A registered Class is built once through its no-arg
     * constructor and cached. Construction failures become an Error.
     */
    public static <T> T getInstance(Class<T> key) {
        Object val = instances.get(key);
        // A registered class is instantiated lazily and replaced by its instance
        if (val instanceof Class) {
            try {
                T instance = ((Class<T>) val).newInstance();
                instances.put(key, instance);
                return instance;
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                throw new Error(e.getLocalizedMessage());
            }
        }
        return (T) val;
    }

    /**
     * The value must be of the key type, so a Class meant for lazy creation has to be put into
     * instances directly.
     */
    public static <T> void register(Class<T> key, T v) {
        instances.put(key, v);
    }

    /** The service registered under {@code key}; the same as getInstance. */
    public static <T> T get(Class<T> key) {
        return getInstance(key);
    }
}
