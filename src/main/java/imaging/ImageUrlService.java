package imaging;

/**
 * Turns the image keys that the server stores (relative paths or full URLs) into addresses an
 * image loader can fetch. The app image loader takes it from the ServiceLocator.
 */
public interface ImageUrlService {

    String getImageUrl(String key);

    /**
     * The address of the image fitted to width x height (0 = any) with the given fit mode.
     */
    String getResizedUrl(String key, int width, int height, String mode);

    String getThumbnailUrl(String key, int width, int height);
}
