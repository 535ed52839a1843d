package serviceimpl;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.beans.DataBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import app.im.callbacks.DownloadManager;
import app.locator.ServiceLocator;
import app.net.RequestOptions;
import app.notice.ConfigManager;
import downloader.DownloadImpl;
import dynamic.DynamicResourceManager;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import resource.DynamicResourceApi;
import video.VideoModule;

/**
 * Makes the app's VideoModule. Its resources are the server config's dynamic resource pack
 * (DynamicResourceApi, fetched over HttpClient into the app's files): the voice and video parts
 * count as ready once the pack is on disk, or at once after a download when the config names no
 * pack. A media item named inside the pack ("animations/x.svga") is unpacked from it (or, failing
 * that, copied from the app's assets of that name); a URL, or a name neither has, is fetched from
 * the file server through the app's DownloadManager, one file per URL, and a file already there is
 * answered without a new download.
 */
public final class VideoModuleFactory {

    private VideoModuleFactory() {
    }

    public static VideoModule create() {
        return new ResourceVideoModule();
    }

    static final class ResourceVideoModule implements VideoModule {
        private static final String TAG = "VideoModule";
        private volatile boolean audioReady;
        private volatile boolean videoReady;

        @Override
        public Single<Boolean> download() {
            return DynamicResourceApi.fetchResources()
                    .doOnSuccess(done -> {
                        audioReady = done;
                        videoReady = done;
                    })
                    .doFinally(() -> DynamicResourceManager.getInstance().setDownloading(false));
        }

        @Override
        public void fetch(String url, RequestOptions.RequestListener listener, Callback<String> callback) {
            if (TextUtils.isEmpty(url)) {
                callback.onError(new IllegalArgumentException("no media url"));
                return;
            }
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // A name inside the resource pack ("animations/x.svga"), else a bundled asset of
                // that name; only when neither has it is it fetched from the file server.
                Single.fromCallable(() -> localResource(url))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                            if (path.isEmpty()) {
                                download(url, listener, callback);
                            } else {
                                callback.onSuccess(path);
                            }
                        }, callback::onError);
                return;
            }
            download(url, listener, callback);
        }

        /**
         * The local file of a resource name: unpacked from the dynamic resource pack (a zip) or
         * copied from the app's assets into the pack's folder; "" when neither has it.
         */
        private static String localResource(String name) throws IOException {
            String entryName = name.startsWith("/") ? name.substring(1) : name;
            File dir = new File(new File(Utils.getApp().getFilesDir(), "dyres"), "unpacked");
            File target = new File(dir, entryName);
            if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("bad resource name: " + name);
            }
            if (target.isFile() && target.length() > 0) {
                return target.getPath();
            }
            ServerConfigBean serverConfig = ConfigManager.getInstance().getServerConfig();
            DataBean data = serverConfig == null ? null : serverConfig.getData();
            String packUrl = data == null ? null : data.getDyResource();
            if (!TextUtils.isEmpty(packUrl)) {
                File pack = DynamicResourceApi.localFile(packUrl);
                if (pack.isFile()) {
                    try (ZipFile zip = new ZipFile(pack)) {
                        ZipEntry entry = zip.getEntry(entryName);
                        if (entry != null && !entry.isDirectory()) {
                            try (InputStream in = zip.getInputStream(entry)) {
                                copy(in, target);
                            }
                            return target.getPath();
                        }
                    } catch (ZipException notAZip) {
                        Log.w(TAG, "resource pack is not a zip: " + pack);
                    }
                }
            }
            try (InputStream in = Utils.getApp().getAssets().open(entryName)) {
                copy(in, target);
                return target.getPath();
            } catch (FileNotFoundException notBundled) {
                return "";
            }
        }

        private static void copy(InputStream in, File target) throws IOException {
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            File part = new File(target.getPath() + ".part");
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }

        /** Downloads through the app's DownloadManager, one file per URL; a file there already is answered. */
        private static void download(String url, RequestOptions.RequestListener listener, Callback<String> callback) {
            String fullUrl = new FileServerUrls().resolve(url);
            DownloadManager downloads = ServiceLocator.getInstance(DownloadManager.class);
            if (downloads == null) {
                downloads = DownloadImpl.getInstance();
            }
            int id = fullUrl.hashCode();
            String name = cacheName(fullUrl);
            String path = downloads.getFilePath(fullUrl, id, name);
            File file = new File(path);
            if (file.isFile() && file.length() > 0) {
                callback.onSuccess(path);
                return;
            }
            downloads.startDownloadWithName(fullUrl, id, name, false,
                    listener == null ? null : (manager, current, total) -> listener.onProgress(current, total),
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onDownloadFailed(DownloadManager manager, Throwable throwable) {
                            callback.onError(throwable);
                        }

                        @Override
                        public void onDownloadSuccess(DownloadManager manager, String savedPath) {
                            callback.onSuccess(savedPath);
                        }
                    });
        }

        /** One file per URL: the URL's hash, then its own file name (which keeps the extension). */
        private static String cacheName(String url) {
            String segment = Uri.parse(url).getLastPathSegment();
            String hash = Integer.toHexString(url.hashCode());
            return TextUtils.isEmpty(segment) ? hash : hash + "_" + segment;
        }

        @Override
        public boolean isInitialized() {
            return audioReady && videoReady;
        }

        @Override
        public boolean isAudioInitialized() {
            return audioReady;
        }

        @Override
        public boolean isVideoInitialized() {
            return videoReady;
        }
    }
}
