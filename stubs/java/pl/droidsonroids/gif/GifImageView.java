package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif; native decoder). An
 * ImageView whose image resource (android:src or setImageResource) is shown as a running
 * GifDrawable when it is a GIF, and as an ordinary drawable otherwise.
 */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySrc(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySrc(attrs);
    }

    private void applySrc(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            GifDrawable gif = loadGif(src);
            if (gif != null) {
                setImageDrawable(gif);
            }
        }
    }

    private GifDrawable loadGif(int resId) {
        try {
            Resources res = getResources();
            byte[] data = GifDrawable.readAll(res.openRawResource(resId));
            return GifDrawable.isGif(data) ? new GifDrawable(data) : null;
        } catch (Resources.NotFoundException | IOException e) {
            return null;
        }
    }

    @Override
    public void setImageResource(int resId) {
        GifDrawable gif = resId != 0 ? loadGif(resId) : null;
        if (gif != null) {
            setImageDrawable(gif);
        } else {
            super.setImageResource(resId);
        }
    }
}
