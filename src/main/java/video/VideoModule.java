package video;

import app.net.RequestOptions;
import io.reactivex.Single;

/**
 * The app's audio/video module: the resources the voice and video features (calls, matching,
 * beauty camera) need are downloaded at start-up from the server config's dynamic resource pack,
 * and media items (gift animations and the like) are fetched to local files on demand. Screens
 * look it up in the ServiceLocator and check it is ready before opening a call or the camera.
 */
public interface VideoModule {

    /** Downloads the module's resources; true once they are on disk (or none are configured). */
    Single<Boolean> download();

    /**
     * Fetches the file at {@code url} (a full URL or a path on the file server) into the local
     * cache and answers its local path; a file fetched before is answered at once. The listener,
     * which may be null, hears the download progress.
     */
    void fetch(String url, RequestOptions.RequestListener listener, Callback<String> callback);

    /** True when both the voice and the video parts are ready. */
    boolean isInitialized();

    boolean isAudioInitialized();

    boolean isVideoInitialized();

    /** The same as isAudioInitialized (the match screen's name for it). */
    default boolean isVoiceReady() {
        return isAudioInitialized();
    }

    /** The same as isVideoInitialized (the match screen's name for it). */
    default boolean isVideoReady() {
        return isVideoInitialized();
    }

    interface Callback<T> {
        void onSuccess(T value);

        void onError(Throwable error);
    }
}
