/*
 * Fetches, deletes and adds the user's greeting images and voice clips through HTTP requests on
 * one shared instance. Adding an image first uploads the local file through the UploadService from
 * the ServiceLocator, and only then sends the resulting URL. Each call returns a Single that does
 * nothing until it is subscribed.
 */
package app.notice;

import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;

import java.util.HashMap;
import java.util.Map;

import app.locator.ServiceLocator;
import http.HttpClient;
import io.reactivex.Single;
import response.ApiResponse;
import upload.UploadImage;
import upload.UploadService;

/**
 * The user's greeting images and voice clips, sent automatically to new chat partners.
 */
public final class GreetRepository {

    /** Upload purpose of a greeting image. */
    public static final int IMAGE_TYPE_GREET = 3;

    private static final GreetRepository INSTANCE = new GreetRepository();

    private GreetRepository() {
    }

    public static GreetRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Builds request parameters from alternating key and value arguments, skipping any pair whose
     * value is null and any trailing key without a value; for example params("id", 5L, "x", null)
     * gives {id=5}, and params() gives an empty map.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    public Single<ImagesBean> fetchImages() {
        return HttpClient.getInstance().request("/api/user/greet/images").params(params())
                .asBean(ImagesBean.class);
    }

    public Single<AudiosBean> fetchAudios() {
        return HttpClient.getInstance().request("/api/user/greet/audios").params(params())
                .asBean(AudiosBean.class);
    }

    /** Deletes a greeting image or clip by its id. */
    public Single<ApiResponse<Object>> delete(long id) {
        return HttpClient.getInstance().request("/api/user/greet/delete").params(params("id", id))
                .asResponse(Object.class).map(HttpClient::accepted);
    }

    /** Uploads a local image and adds it to the greeting images. */
    public Single<ApiResponse<Object>> upload(String path) {
        // The upload and the add request run in sequence, so if the upload fails the error ends
        // the Single and no add request is sent.
        return ServiceLocator.getInstance(UploadService.class).upload(new UploadImage(path, IMAGE_TYPE_GREET), null)
                .flatMap(url -> HttpClient.getInstance().request("/api/user/greet/image/add")
                        .params(params("url", url)).asResponse(Object.class)).map(HttpClient::accepted);
    }
}
