/*
 * Static network helpers that wrap HttpClient requests in RxJava Singles. A download streams into
 * a uniquely named temp file next to the target and then renames it into place, and any write or
 * rename failure becomes an ApiException that errors the Single. The config fetches request their
 * URL with cacheMode(0) and parse the body with Gson into the bean type. Uploads send a file with
 * the given content type, wrapped for progress reporting when a listener is given.
 */
package app.remote;

import android.util.Log;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;

import com.lingxinapp.live.R;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.RequestOptions;
import app.net.ProgressRequestBody;
import http.HttpClient;
import app.net.JsonCallback;

import io.reactivex.Single;

import app.net.HttpResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import text.StringFormatter;

import app.config.model.ConfigProvider;

import app.error.ApiException;
import com.blankj.utilcode.util.Utils;
import io.reactivex.schedulers.Schedulers;

public final class ServerApi {
    public static Single<Boolean> downloadFile(String url, String savePath, final RequestOptions.RequestListener listener) {
        // observeOn moves the map onto the IO scheduler, so the file write runs off the thread
        // that delivers the response.
        return HttpClient.getInstance().request(url).download(listener).observeOn(Schedulers.io()).map(resp -> writeDownloadedFile(savePath, resp));
    }

    public static Single<ServerConfigBean> fetchServerConfig(ConfigProvider configProvider) {
        if (configProvider == null) {
            Log.e("测试", "IConfigProvider is null");
        }
        if (configProvider.getLocalConfig() == null) {
            Log.e("测试", "getLocalConfig is null");
        }
        // The server config URL comes from the provider's local config; the response body is
        // parsed by Gson into ServerConfigBean.
        return HttpClient.getInstance().request(configProvider.getLocalConfig().getServerConfigUrl())
                .cacheMode(0)
                .converter(new JsonCallback<ServerConfigBean>(ServerConfigBean.class) {
                    @Override
                    public ServerConfigBean convert(HttpResponse<String> response, HttpClient client) {
                        return new Gson().fromJson(response.body(), ServerConfigBean.class);
                    }
                })
                .asObservable(ServerConfigBean.class);
    }

    public static Single<AndroidBean> fetchAndroidConfig(String url, ConfigProvider configProvider) {
        return HttpClient.getInstance().request(url)
                .cacheMode(0)
                .converter(new JsonCallback<AndroidBean>(AndroidBean.class) {
                    @Override
                    public AndroidBean convert(HttpResponse<String> response, HttpClient client) {
                        return new Gson().fromJson(response.body(), AndroidBean.class);
                    }
                }).asObservable(AndroidBean.class);
    }

    /**
     * Shared by every download; the atomic increment gives concurrent writes distinct temp names
     * even when the millisecond and random parts match.
     */
    public static final AtomicInteger fileCounter = new AtomicInteger(1);

    // Writes the body into a uniquely named temp file, then renames it to the target file name
    public static Boolean writeDownloadedFile(String outputFileName, ResponseBody body) throws Exception {
        // Example: for "/d/app.apk", a random draw of 42 and counter 1, the temp name is
        // "app-<millis>-0042-1.tmp"; %04d pads the random part to four digits.
        String fileNameNoExt = FileUtils.getFileNameNoExtension(outputFileName) + "-" + System.currentTimeMillis() + "-" + StringFormatter.format("%04d", (int) (Math.random() * 10000)) + "-" + fileCounter.getAndIncrement() + ".tmp";
        String downloadingFileName = PathUtils.join(FileUtils.getDirName(outputFileName), fileNameNoExt);
        File outputFile = new File(downloadingFileName);
        if (outputFile.exists()) {
            throw new ApiException(1, Utils.getApp().getString(R.string.file_exists_error));
        }
        // On a failed write the partial temp file is deleted before throwing, so no stray .tmp
        // files are left behind.
        boolean succ = FileIOUtils.writeFileFromIS(outputFile, body.byteStream());
        if (!succ) {
            FileUtils.delete(outputFile);
            throw new ApiException(1, Utils.getApp().getString(R.string.file_write_error));
        }
        // Deletes any existing file with the target name in the same directory so the rename has
        // no collision; this replaces older content.
        if (outputFile.exists()) {
            FileUtils.delete(new File(outputFile.getParent() + File.separator + FileUtils.getFileName(outputFileName)));
        }
        // rename takes only the file name, so the file stays in the temp file's directory, which
        // is the target's directory.
        boolean succRename = FileUtils.rename(outputFile, FileUtils.getFileName(outputFileName));
        if (!succRename) {
            FileUtils.delete(outputFile);
            throw new ApiException(1, Utils.getApp().getString(R.string.file_rename_error));
        }
        return true;
    }


    public static Single<ResponseBody> uploadFile(String url, String contentType, File file, final ProgressRequestBody.ProgressListener listener) {
        // MediaType.get throws IllegalArgumentException for a malformed contentType before any
        // request is made.
        RequestBody body = RequestBody.create(file, MediaType.get(contentType));
        if (listener != null) {
            body = new ProgressRequestBody(body, listener);
        }
        return HttpClient.getInstance().request(url).upload(body);
    }

    public static Single<ResponseBody> uploadFileByPath(String url, String contentType, String filePath, final ProgressRequestBody.ProgressListener listener) {
        return uploadFile(url, contentType, new File(filePath), listener);
    }
}
