package app.net;

/**
 * Options and callbacks of a single request.
 */
public final class RequestOptions {

    private RequestOptions() {
    }

    /** Progress of a download: bytes read so far and the total (-1 when the server sends none). */
    public interface RequestListener {
        void onProgress(long current, long total);
    }
}
