package loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the preview library's IZoomMediaLoader (ZoomPreviewPicture; not served), under the
 * name the callers use: loads the image for a key into a preview page's image view.
 */
public interface ImageLoader {
    void init(Context context);

    void loadImage(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback);

    void loadError(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback);

    void clear(@NonNull Fragment fragment);
}
