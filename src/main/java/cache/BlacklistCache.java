package cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.storage.KeyValueStore;

/**
 * Ids of the users the current user has blocked, kept across restarts. The set returned by
 * getIds is live: adding or removing an id changes the cache, and save() keeps the change.
 */
public final class BlacklistCache {

    private static final String KEY_IDS = "blacklist_ids";

    private static final BlacklistCache INSTANCE = new BlacklistCache();

    private final Set<Long> ids = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private BlacklistCache() {
        Long[] stored = KeyValueStore.getInstance().getObject(KEY_IDS, Long[].class);
        if (stored != null) {
            Collections.addAll(ids, stored);
        }
    }

    public static BlacklistCache getInstance() {
        return INSTANCE;
    }

    public Set<Long> getIds() {
        return ids;
    }

    public void save() {
        KeyValueStore.getInstance().putObject(KEY_IDS, ids.toArray(new Long[0]));
    }

    public void clear() {
        ids.clear();
        KeyValueStore.getInstance().remove(KEY_IDS);
    }
}
