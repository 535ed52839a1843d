/*
 * Implements the preview library's image loader with Glide, turning each key into an address first
 * and reporting each load's outcome to the page's callback. One shared instance serves every
 * preview screen.
 */
package preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import imaging.ImageUrlService;
import app.locator.ServiceLocator;
import loader.ImageLoadCallback;
import loader.ImageLoader;

/**
 * The image loader of the photo previews (albums, moments, chat pictures): Glide loads the key,
 * made a full address by the ImageUrlService when one is registered, and tells the preview page
 * when the picture is shown or failed.
 */
public class PreviewConfig implements ImageLoader {

    private static PreviewConfig instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static PreviewConfig getDefault() {
        if (instance == null) {
            instance = new PreviewConfig();
        }
        return instance;
    }

    @Override
    public void init(Context context) {
    }

    /**
     * Looked up on every load, so a service registered later is picked up; with none registered
     * the key itself is loaded.
     */
    private static String address(String key) {
        ImageUrlService urls = ServiceLocator.getInstance(ImageUrlService.class);
        return urls == null ? key : urls.getImageUrl(key);
    }

    @Override
    public void loadImage(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback) {
        Glide.with(fragment).load(address(key)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failure is reported without the Glide exception; returning false lets Glide
                // still apply its own error handling to the view.
                callback.onFailure(null);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false leaves Glide to set the drawable into the view itself.
                callback.onSuccess();
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadError(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback) {
        // The error load is simply the same request made again.
        loadImage(fragment, key, imageView, callback);
    }

    @Override
    public void clear(@NonNull Fragment fragment) {
        // Clears Glide's whole in-memory cache, not only what this fragment loaded.
        Glide.get(fragment.requireContext()).clearMemory();
    }
}
