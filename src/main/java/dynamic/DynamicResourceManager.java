package dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the dynamic resources (gift animations and other files the server config lists) are
 * being downloaded right now. The splash sets it when it starts the download; screens that need
 * those files can ask isDownloading() or listen for the change, and the downloader clears it when
 * done (listeners are called on the thread that changes it).
 */
public final class DynamicResourceManager {

    /** Told when the downloading state changes. */
    public interface Listener {
        void onDownloadingChanged(boolean downloading);
    }

    private static final DynamicResourceManager INSTANCE = new DynamicResourceManager();

    public static DynamicResourceManager getInstance() {
        return INSTANCE;
    }

    private volatile boolean downloading;
    private final List<Listener> listeners = new ArrayList<>();

    private DynamicResourceManager() {
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        if (this.downloading == downloading) {
            return;
        }
        this.downloading = downloading;
        List<Listener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.onDownloadingChanged(downloading);
        }
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
