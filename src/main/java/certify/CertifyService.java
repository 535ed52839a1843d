package certify;

import androidx.activity.result.ActivityResultCaller;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import io.reactivex.Single;
import picker.ImageItem;
import response.ApiResponse;

/**
 * Picks pictures and videos with the picture selector for the screens that upload them
 * (certification photos, avatar, album, report and feedback screenshots, family cover, moments).
 * A screen hands itself over while it is being created (register and the other host methods: the
 * selector's answer comes back through an activity-result launcher, which must be registered
 * then); later the same call gives the Picker for that screen. A single pick answers an
 * ApiResponse holding the item, or one without data (not successful) when the user backed out.
 */
public interface CertifyService {

    /**
     * The picker of {@code host} (a FragmentActivity or a Fragment), registering the host on the
     * first call, which must come before the host is started.
     */
    Picker with(ActivityResultCaller host);

    default Picker register(ActivityResultCaller host) {
        return with(host);
    }

    default Picker attach(ActivityResultCaller host) {
        return with(host);
    }

    default Picker init(ActivityResultCaller host) {
        return with(host);
    }

    default Picker addListener(ActivityResultCaller host) {
        return with(host);
    }

    default Picker from(ActivityResultCaller host) {
        return with(host);
    }

    default Picker create(ActivityResultCaller host) {
        return with(host);
    }

    default Picker certify(ActivityResultCaller host) {
        return with(host);
    }

    default Picker selectImages(ActivityResultCaller host) {
        return with(host);
    }

    default Picker pickImages(ActivityResultCaller host) {
        return with(host);
    }

    interface Picker {

        /** Up to {@code maxCount} pictures from the gallery (empty list when none). */
        Single<List<ImageItem>> pickImages(int maxCount);

        default Single<List<ImageItem>> setMaxCount(int maxCount) {
            return pickImages(maxCount);
        }

        default Single<List<ImageItem>> maxCount(int maxCount) {
            return pickImages(maxCount);
        }

        default Single<List<ImageItem>> setType(int maxCount) {
            return pickImages(maxCount);
        }

        /** One picture from the gallery (or its camera tile), cropped square. */
        Single<ApiResponse<ImageItem>> pick();

        default Single<ApiResponse<ImageItem>> pickImage() {
            return pick();
        }

        /** One picture from the gallery only, cropped square. */
        Single<ApiResponse<ImageItem>> fromAlbum();

        /** One photo taken with the camera. */
        Single<ApiResponse<ImageItem>> fromCamera();

        /** Up to {@code maxCount} pictures, or videos of at most {@code maxVideoSeconds}. */
        Single<List<LocalMedia>> selectMedia(int maxCount, int maxVideoSeconds);

        /** Up to {@code maxCount} pictures from the gallery. */
        Single<List<LocalMedia>> selectImages(int maxCount);

        /** One video recorded with the camera, at most {@code maxSeconds} long. */
        Single<ApiResponse<LocalMedia>> selectVideo(int maxSeconds);

        /** One photo or video (at most {@code maxSeconds}) taken with the camera. */
        Single<ApiResponse<LocalMedia>> capture(int maxSeconds);
    }
}
