/*
 * Downloads a URL into the app's download directory and keeps a per-id status that moves from
 * running to success or failed. startDownloadWithName gets the path from getFilePath, marks the id
 * running, then subscribes to ServerApi.downloadFile, updating the status before telling the
 * listener. checkExists looks at the disk later; getStatus reads the in-memory map of the lazily
 * created singleton.
 */
package downloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.im.callbacks.DownloadManager;
import app.remote.ServerApi;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads files over HTTP into the app's download directory. Each download is known by the
 * caller's download id; listeners are called on the main thread.
 */
public class DownloadImpl implements DownloadManager {
    private static final String TAG = "DownloadImpl";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile DownloadImpl instance;

    /**
     * A concurrent map because result callbacks write it while getStatus may read it from any
     * thread. Entries are never removed, so a reused id shows its latest run.
     */
    private final Map<Integer, String> statuses = new ConcurrentHashMap<>();

    public static DownloadImpl getInstance() {
        if (instance == null) {
            synchronized (DownloadImpl.class) {
                if (instance == null) {
                    instance = new DownloadImpl();
                }
            }
        }
        return instance;
    }

    private static File downloadDir() {
        Context context = Utils.getApp();
        // App-specific external storage is preferred; when it is unavailable, getExternalFilesDir
        // returns null and the internal files dir is used.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        // A failed mkdirs is only logged; the path is still returned.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        return dir;
    }

    /** The file name: the one given, else the URL's last path segment, else the URL's hash; only the last name part is kept. */
    private static String fileName(String url, String filename) {
        if (!TextUtils.isEmpty(filename)) {
            return baseName(url, filename);
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return baseName(url, segment);
    }

    private static String baseName(String url, String name) {
        // Backslashes become slashes so File.getName drops any directory part, e.g. "a\b/c.jpg"
        // gives "c.jpg". Empty, "." or ".." names fall back to the URL's hash in hex.
        String base = name == null ? null : new File(name.replace('\\', '/')).getName();
        return TextUtils.isEmpty(base) || ".".equals(base) || "..".equals(base)
                ? Integer.toHexString(url.hashCode()) : base;
    }

    @Override
    public long startDownload(String url, int downloadId, boolean notify, ProgressListener progressListener,
                              DownloadListener downloadListener) {
        return startDownloadWithName(url, downloadId, null, notify, progressListener, downloadListener);
    }

    @Override
    public long startDownloadWithName(String url, int downloadId, String filename, boolean notify,
                                      ProgressListener progressListener, DownloadListener downloadListener) {
        String path = getFilePath(url, downloadId, filename);
        // Set before the request starts, so getStatus reports running at once. A second start with
        // the same id overwrites the earlier entry.
        statuses.put(downloadId, STATUS_RUNNING);
        // A null progress listener is passed on as null; otherwise each progress tick is re-posted
        // to the main thread.
        ServerApi.downloadFile(url, path, progressListener == null ? null
                        : (current, total) -> AndroidSchedulers.mainThread().scheduleDirect(
                                () -> progressListener.onProgress(this, current, total)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(done -> {
                    statuses.put(downloadId, STATUS_SUCCESS);
                    if (downloadListener != null) {
                        downloadListener.onDownloadSuccess(this, path);
                    }
                }, e -> {
                    statuses.put(downloadId, STATUS_FAILED);
                    Log.w(TAG, "download failed: " + url, e);
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(this, e);
                    }
                });
        // Returns the caller's id, widened to long, right away; the outcome arrives only through
        // downloadListener.
        return downloadId;
    }

    @Override
    public String getFilePath(String url, int downloadId, String filename) {
        return new File(downloadDir(), fileName(url, filename)).getAbsolutePath();
    }

    /** Whether the file is there; a URL is looked up under its download file name. */
    @Override
    public Single<Boolean> checkExists(String filepath) {
        return Single.fromCallable(() -> {
            // An http(s) string maps to the path a download of that URL with no filename would
            // use; the id does not affect the path.
            File file = filepath.startsWith("http://") || filepath.startsWith("https://")
                    ? new File(getFilePath(filepath, 0, null))
                    : new File(filepath);
            return file.isFile();
        }).subscribeOn(Schedulers.io());
    }

    /** running, success or failed; null for an id never started. */
    @Override
    public String getStatus(int downloadId) {
        return statuses.get(downloadId);
    }
}
