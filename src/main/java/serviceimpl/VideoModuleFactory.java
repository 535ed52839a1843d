package serviceimpl;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import app.im.callbacks.DownloadManager;
import app.locator.ServiceLocator;
import app.net.RequestOptions;
import downloader.DownloadImpl;
import dynamic.DynamicResourceManager;
import io.reactivex.Single;
import resource.DynamicResourceApi;
import video.VideoModule;

/**
 * Makes the app's VideoModule. Its resources are the server config's dynamic resource pack
 * (DynamicResourceApi, fetched over HttpClient into the app's files): the voice and video parts
 * count as ready once the pack is on disk, or at once after a download when the config names no
 * pack. Media items are fetched through the app's DownloadManager into its download folder, one
 * file per URL, and a file already there is answered without a new download.
 */
public final class VideoModuleFactory {

    private VideoModuleFactory() {
    }

    public static VideoModule create() {
        return new ResourceVideoModule();
    }

    static final class ResourceVideoModule implements VideoModule {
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
