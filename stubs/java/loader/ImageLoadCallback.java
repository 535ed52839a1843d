package loader;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the preview library's image-load target (MySimpleTarget of ZoomPreviewPicture; not
 * served), under the name the callers use. A loader reports onSuccess when the image is shown, or
 * onFailure with a drawable to show instead; receivers implement onLoadFinished and
 * onDrawableLoaded, which those two hand on to.
 */
public abstract class ImageLoadCallback {
    public abstract void onLoadFinished();

    public abstract void onDrawableLoaded(Drawable drawable);

    public final void onSuccess() {
        onLoadFinished();
    }

    public final void onFailure(Drawable errorDrawable) {
        onDrawableLoaded(errorDrawable);
    }
}
