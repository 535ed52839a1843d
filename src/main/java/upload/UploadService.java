/*
 * Turns a local file into a URL it can be reached under, in two server steps. upload checks the
 * file and asks BaseApi for an upload address, sending the file name, the guessed content type and
 * the business tag. It then flatMaps into put, which sends the file with ServerApi.uploadFile and
 * emits the final URL. Any failure ends the returned Single with an error.
 */
package upload;

import android.text.TextUtils;

import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;

import app.api.base.BaseApi;
import app.error.ApiException;
import app.net.ProgressRequestBody;
import app.remote.ServerApi;
import io.reactivex.Single;

/**
 * Uploads local files: asks the server for an upload address (/api/base/uploadUrl), PUTs the file
 * there, and emits the URL the file is reachable under afterwards.
 */
public class UploadService {

    public Single<String> upload(UploadFile file, ProgressRequestBody.ProgressListener listener) {
        // A null file, an empty path, or a path that is not an existing regular file (missing, or
        // a directory) fails with code 1 before any server call.
        if (file == null || TextUtils.isEmpty(file.getPath()) || !file.getFile().isFile()) {
            return Single.error(new ApiException(1, "no file to upload: " + (file == null ? null : file.getPath())));
        }
        // The type is computed once so that the address request and the upload carry the same
        // value.
        String contentType = file.getContentType();
        return BaseApi.getUploadUrl(file.getFileName(), contentType, file.getBiz())
                .flatMap(target -> put(target, file, contentType, listener));
    }

    private static Single<String> put(UploadUrlBean target, UploadFile file, String contentType,
                                      ProgressRequestBody.ProgressListener listener) {
        // A reply missing either address fails with code 1 rather than uploading nowhere or
        // emitting an empty URL.
        if (TextUtils.isEmpty(target.getUploadUrl()) || TextUtils.isEmpty(target.getUrl())) {
            return Single.error(new ApiException(1, "the server gave no upload address"));
        }
        return ServerApi.uploadFile(target.getUploadUrl(), contentType, file.getFile(), listener)
                .map(reply -> {
                    // Nothing in the upload reply is read; it is closed and the URL from the
                    // address step is emitted.
                    reply.close();
                    return target.getUrl();
                });
    }
}
