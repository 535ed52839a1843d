package com.evdarex.sliao.util;

import app.locator.ServiceLocator;
import io.reactivex.Single;
import storage.LocalStorage;

/**
 * The app's disk cache as the settings screen shows it: its size and clearing it. The
 * implementation registered in ServiceLocator is used, LocalStorage by default.
 */
public abstract class CacheManager {

    public static CacheManager getInstance() {
        CacheManager manager = ServiceLocator.getInstance(CacheManager.class);
        if (manager == null) {
            manager = LocalStorage.getInstance();
            ServiceLocator.register(CacheManager.class, manager);
        }
        return manager;
    }

    /** Bytes the cache takes now. */
    public abstract long getCacheSize();

    /** Empties the cache; emits true when everything was deleted. */
    public abstract Single<Boolean> clearCache();
}
