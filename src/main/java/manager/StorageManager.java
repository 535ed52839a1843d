package manager;

/**
 * Local storage's entry point. The chat module creates it at start with the other modules; the cache itself
 * is reached through the registered CacheManager (storage.LocalStorage).
 */
public class StorageManager {
    private static volatile StorageManager instance;

    private StorageManager() {
    }

    public static StorageManager getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }
}
