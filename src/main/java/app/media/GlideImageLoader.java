/*
 * Provides the picture selector library's ImageEngine using Glide: small rounded folder covers,
 * square grid thumbnails, plain images through ImageLoader, and a preview path that shows a bitmap
 * either in a normal ImageView or, when it counts as a long image, in a SubsamplingScaleImageView.
 * One lazily created shared instance is handed as the image engine to every selection model that
 * PictureSelectorHelper configures.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.ImageSource;

import com.bumptech.glide.RequestBuilder;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.listener.OnImageCompleteCallback;

/**
 * A GlideImageLoader class
 */
public class GlideImageLoader implements ImageEngine{
    public static GlideImageLoader instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    @Override
    public void loadFolderImage(Context context, String url, final ImageView view) {
        // The 180x180 override is scaled by the 0.5 size multiplier, so the bitmap is decoded at
        // about 90x90 and center cropped; the casts keep the chained builder typed as
        // RequestBuilder so into can take a bitmap target.
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .asBitmap().load(url)
                .override(180, 180))
                .centerCrop())
                .sizeMultiplier(0.5F);
        request.into(new BitmapImageViewTarget(view) {
            @Override
            public void setResource(Bitmap resource) {
                // Instead of setting the raw bitmap as the default BitmapImageViewTarget would,
                // the bitmap is wrapped so its corners are drawn with an 8 pixel radius.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(8.0F);
                view.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView view) {
        // Hands the whole load to ImageLoader, passing 0 and null as its last two arguments.
        ImageLoader.getInstance().loadImageOrPlaceholder(context, url, view, 0, null);
    }

    @Override
    public void loadImage(Context context, String longImageUrl, ImageView view, SubsamplingScaleImageView longImage,
                              OnImageCompleteCallback callback) {
        // Loads a bitmap and drives the loading indicator from the target's lifecycle: shown when
        // loading starts, hidden on failure or when the bitmap arrives.
        ImageLoader.getInstance().loadBitmap(context, longImageUrl, 0, 0,
                new ImageViewTarget<Bitmap>(view) {
                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable errorDrawable) {
                        super.onLoadStarted(errorDrawable);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void setResource(Bitmap loadedBitmap) {
                        // Hidden before the null check so that a null bitmap still ends the
                        // loading state.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (loadedBitmap != null) { 
                            // Exactly one of the two views is left visible, chosen from the
                            // bitmap's width and height.
                            boolean isLongImage = MediaUtils.isLongImg(loadedBitmap.getWidth(), loadedBitmap.getHeight());
                            longImage.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            view.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                            if (isLongImage) {
                                // Enables quick scale, zoom and pan with a 100 ms double-tap zoom,
                                // then opens the bitmap from an initial state of scale 0, centre
                                // (0,0) and orientation 0.
                                longImage.setQuickScaleEnabled(true);
                                longImage.setZoomEnabled(true);
                                longImage.setPanEnabled(true);
                                longImage.setDoubleTapZoomDuration(100);
                                longImage.setMinimumScaleType(2);
                                longImage.setDoubleTapZoomDpi(2);
                                longImage.setImage(ImageSource.bitmap(loadedBitmap), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                            } else {
                                view.setImageBitmap(loadedBitmap);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadGridImage(Context context, String thumbnailPath, ImageView view) {
        // Grid cells get a 200x200 center-cropped request loaded straight into the view, with no
        // rounding and no callback.
        RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(thumbnailPath)
                .override(200, 200))
                .centerCrop();

        request.into(view);
    }
}
