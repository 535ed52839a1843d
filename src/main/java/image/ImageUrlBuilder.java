package image;

/**
 * The full address of a stored image, as the web pages need it from the JS bridge.
 */
public interface ImageUrlBuilder {
    String buildUrl(String key);
}
