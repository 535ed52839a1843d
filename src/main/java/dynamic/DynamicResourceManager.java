package dynamic;

/**
 * Start-up state of the dynamic resource pack: SplashActivity marks the download as running when
 * it starts it; the video module clears the mark when the download has ended either way.
 */
public final class DynamicResourceManager {

    private static volatile DynamicResourceManager instance;

    private volatile boolean downloading;

    private DynamicResourceManager() {
    }

    public static DynamicResourceManager getInstance() {
        if (instance == null) {
            synchronized (DynamicResourceManager.class) {
                if (instance == null) {
                    instance = new DynamicResourceManager();
                }
            }
        }
        return instance;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /** True from the start of the resource download until it has ended. */
    public boolean isDownloading() {
        return downloading;
    }
}
