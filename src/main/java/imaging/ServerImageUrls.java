package imaging;

import image.ImageUrlBuilder;
import server.ApiServerConfig;

/**
 * Image addresses on the app's API server: a relative key is joined to the server address, a full
 * URL is kept. The server keeps one size of each image, so the size arguments select nothing and
 * the stored image is fetched; the loader scales it. Registered in the ServiceLocator under both
 * ImageUrlService and ImageUrlBuilder.
 */
public class ServerImageUrls implements ImageUrlService, ImageUrlBuilder {

    @Override
    public String getImageUrl(String key) {
        if (key == null || key.isEmpty()) {
            return key;
        }
        return ApiServerConfig.getInstance().resolve(key);
    }

    @Override
    public String getResizedUrl(String key, int width, int height, String mode) {
        return getImageUrl(key);
    }

    @Override
    public String getThumbnailUrl(String key, int width, int height) {
        return getImageUrl(key);
    }

    @Override
    public String buildUrl(String key) {
        return getImageUrl(key);
    }
}
