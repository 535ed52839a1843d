package serviceimpl;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import app.im.callbacks.StatusProvider;

/**
 * Makes the StatusProvider that tells SplashActivity whether local storage is ready: the app's files
 * directory exists and can be written.
 */
public final class StatusProviderFactory {

    private StatusProviderFactory() {
    }

    public static StatusProvider create() {
        return new StorageStatus();
    }

    static final class StorageStatus implements StatusProvider {
        @Override
        public boolean isEnabled() {
            java.io.File dir = Utils.getApp().getFilesDir();
            return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        }

        /** Emits true when storage is ready; an error when it is not. */
        @Override
        public Single<Boolean> getStatusFlow() {
            return Single.fromCallable(() -> {
                if (!isEnabled()) {
                    throw new IllegalStateException("local storage is not ready");
                }
                return Boolean.TRUE;
            }).subscribeOn(Schedulers.io());
        }
    }
}
