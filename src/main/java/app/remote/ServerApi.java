package app.remote;

import android.util.Log;

import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

import f5.i_2;
import f5.j_2;
import f5.p_2;

import app.chat.CommonStringRes;

import ja.e_2;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.RequestOptions;
import app.net.ProgressRequestBody;
import app.net.HttpClient;
import app.net.JsonCallback;

import qo.q_2;

import rs.b0_2;

import wq.d0_2;
import wq.f0_2;
import wq.y_2;

import app.util.StringFormatter;

import app.config.model.ConfigProvider;

import app.error.ApiException;

public final class ServerApi {
    /**
     * The download result is passed to writeDownloadedFile, so the stream yields true or that
     * method's ApiException.
     */
    public static q_2<Boolean> downloadFile(String url, String savePath, final RequestOptions.RequestListener listener) {
        return HttpClient.getInstance().request(url).download(listener).p(kp.a_2.c()).o(resp -> writeDownloadedFile(savePath, resp));
    }

    public static q_2<ServerConfigBean> fetchServerConfig(ConfigProvider configProvider) {
        if (configProvider == null) {
            Log.e("测试", "IConfigProvider is null");
        }
        if (configProvider.getLocalConfig() == null) {
            Log.e("测试", "getLocalConfig is null");
        }
        return HttpClient.getInstance().request(configProvider.getLocalConfig().getServerConfigUrl())
                .cacheMode(0)
                .converter(new JsonCallback<ServerConfigBean>(ServerConfigBean.class) {
                    @Override
                    public ServerConfigBean convert(b0_2<String> response, HttpClient client) {
                        return new e_2().h(response.a(), ServerConfigBean.class);
                    }
                })
                .asObservable(ServerConfigBean.class);
    }

    public static q_2<AndroidBean> fetchAndroidConfig(String url, ConfigProvider configProvider) {
        return HttpClient.getInstance().request(url)
                .cacheMode(0)
                .converter(new JsonCallback<AndroidBean>(AndroidBean.class) {
                    @Override
                    public AndroidBean convert(b0_2<String> response, HttpClient client) {
                        return new e_2().h(response.a(), AndroidBean.class);
                    }
                }).asObservable(AndroidBean.class);
    }

    /**
     * Starts at 1 and is shared by every download in the process, so temp names differ even when
     * two downloads share a millisecond and a random value.
     */
    public static final AtomicInteger fileCounter = new AtomicInteger(1);

    // Writes the body into a uniquely named temp file, then renames it to the target file name
    public static Boolean writeDownloadedFile(String outputFileName, f0_2 body) throws Exception {
        // The name joins a value derived from outputFileName, the current millis, a four-digit
        // zero-padded random in 0000–9999 (42 gives "0042") and the counter, ending in ".tmp".
        String fileNameNoExt = j_2.u(outputFileName) + "-" + System.currentTimeMillis() + "-" + StringFormatter.format("%04d", (int) (Math.random() * 10000)) + "-" + fileCounter.getAndIncrement() + ".tmp";
        String downloadingFileName = p_2.h(j_2.n(outputFileName), fileNameNoExt);
        File outputFile = new File(downloadingFileName);
        if (outputFile.exists()) {
            // Every failure here throws ApiException with code 1 and a localized message, so
            // callers can tell the cases apart only by message.
            throw new ApiException(1, com.blankj.utilcode.util.h_2.a().getString(CommonStringRes.file_exists_error));
        }
        boolean succ = i_2.g(outputFile, body.byteStream());
        if (!succ) {
            j_2.f(outputFile);
            throw new ApiException(1, com.blankj.utilcode.util.h_2.a().getString(CommonStringRes.file_write_error));
        }
        if (outputFile.exists()) {
            j_2.f(new File(outputFile.getParent() + File.separator + j_2.t(outputFileName)));
        }
        boolean succRename = j_2.L(outputFile, j_2.t(outputFileName));
        if (!succRename) {
            j_2.f(outputFile);
            throw new ApiException(1, com.blankj.utilcode.util.h_2.a().getString(CommonStringRes.file_rename_error));
        }
        return true;
    }


    /**
     * A null listener sends the file body unwrapped, without progress callbacks.
     */
    public static q_2<f0_2> uploadFile(String url, String contentType, File file, final ProgressRequestBody.ProgressListener listener) {
        d0_2 body = d0_2.create(file, y_2.g(contentType));
        if (listener != null) {
            body = new ProgressRequestBody(body, listener);
        }
        return HttpClient.getInstance().request(url).upload(body);
    }

    public static q_2<f0_2> uploadFileByPath(String url, String contentType, String filePath, final ProgressRequestBody.ProgressListener listener) {
        return uploadFile(url, contentType, new File(filePath), listener);
    }
}
