package startup;

import com.evdarex.datacenter.db.Database;

import app.locator.ServiceLocator;
import app.notice.UserManager;
import app.storage.KeyValueStore;
import upload.UploadService;

/**
 * Opens local storage once storage access is granted: the key-value store, the database and the
 * stored session, and registers the upload service that writes through them.
 */
public final class StorageInitializer {

    private StorageInitializer() {
    }

    public static void init() {
        KeyValueStore.getInstance();
        Database.getInstance().getWritableDatabase();
        UserManager.getInstance();
        if (ServiceLocator.getInstance(UploadService.class) == null) {
            ServiceLocator.register(UploadService.class, new UploadService());
        }
    }
}
