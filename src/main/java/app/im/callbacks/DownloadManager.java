/*
 * Contract for starting downloads keyed by URL and an int id, optionally with a file name and a
 * notification, that reports byte progress and then a final path or a failure to nested listeners;
 * it also resolves file paths, checks existence asynchronously and reports status as a string.
 */
package app.im.callbacks;

import io.reactivex.Single;

public interface DownloadManager {

    interface ProgressListener {

        void onProgress(DownloadManager manager, long current, long total);
    }

    interface DownloadListener {

        void onDownloadFailed(DownloadManager manager, Throwable throwable);

        void onDownloadSuccess(DownloadManager manager, String path);
    }


    long startDownload(String url, int downloadId, boolean notify, ProgressListener progressListener, DownloadListener downloadListener);

    long startDownloadWithName(String url, int downloadId, String filename, boolean notify, ProgressListener progressListener, DownloadListener downloadListener);

    String getFilePath(String url, int downloadId, String filename);

    Single<Boolean> checkExists(String filepath);

    String getStatus(int downloadId);
}
