/*
 * Wraps Glide to put remote images, drawable resources and video frames into ImageViews, view
 * backgrounds or standalone drawables, and reports the outcome through a LoadCallback. Most load
 * methods follow one order. They validate the context with isContextValid, show the placeholder
 * and fail the callback on an empty URL, clear the view's earlier request, and then start the new
 * one. Many of them first rewrite the URL through the ImageUrlService held in logger. The nested
 * target classes turn Glide's success and failure events into LoadCallback calls, and its pending
 * flag lets at most one outcome through.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.locator.ServiceLocator;

import com.lingxinapp.live.R;

import imaging.ImageUrlService;

import transform.ImageTransformation;

import resource.DrawableUtils;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载类
 */
public class ImageLoader {
    /**
     * Created lazily on the first getInstance call, without locking.
     */
    public static ImageLoader instance;

    /**
     * Looked up once when the loader is built. Supplies the getImageUrl, getResizedUrl and
     * getThumbnailUrl rewrites applied before loading.
     */
    public final ImageUrlService logger = ServiceLocator.getInstance(ImageUrlService.class);

    /**
     * Read only by loadThumbnail and loadRoundedThumbnail. It stays 0, meaning no placeholder
     * options, until setDefaultPlaceholder is called.
     */
    public int defaultPlaceholder;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    /**
     * A null activity counts as destroyed. A finishing activity does too, so loads are refused
     * before onDestroy has run.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || (activity.isFinishing() || activity.isDestroyed());
    }

    /**
     * Loads path unchanged, with no URL rewrite. It goes through the fragment's request manager,
     * so the request follows the fragment's lifecycle rather than the activity's.
     */
    public void displayImage(Fragment fragment, String path, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(path)) {
            // Runs even when placeholder is 0. The callback then fails with "path empty" and
            // nothing is requested from Glide.
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "path empty"));
            }
            return;
        }

        // Cancels any earlier request on this view, so a late result from it cannot replace the
        // image this call asks for.
        clearFragmentImage(fragment, imageView);
        // A nonzero placeholder is used for all three Glide states: while loading, for a null
        // model (fallback) and on error. With 0, no options are applied at all.
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(fragment)
                    .load(path)
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(fragment)
                    .load(path)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    /**
     * The loaded drawable goes into an ImageViewCallbackTarget, which sets the image content. Only
     * the empty-url branch sets the background resource.
     */
    public void displayBackground(Fragment fragment, String url, ImageView imageView, @DrawableRes int placeholder, boolean animate, LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "path empty"));
            }
            return;
        }
        clearFragmentImage(fragment, imageView);
        RequestBuilder<Drawable> builder = Glide.with(fragment).load(url);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            builder = builder.apply(options);
        }
        // With animate false, Glide's transition is skipped and the drawable replaces the
        // placeholder at once.
        if (!animate) {
            builder = builder.dontAnimate();
        }
        builder.into(new ImageViewCallbackTarget(imageView, callback));
    }

    /**
     * Rewrites url through getImageUrl and uses Glide.with(context), so the request is tied to
     * that context's lifecycle and not to a fragment.
     */
    public void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }

        clearImage(context, imageView);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(context)
                    .load(logger.getImageUrl(url))
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(logger.getImageUrl(url))
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    /**
     * Pauses every request of the fragment's request manager; nothing in this class resumes them.
     */
    public void pauseRequests(Fragment fragment) {
        Glide.with(fragment)
                .pauseRequests();
    }

    public void setDefaultPlaceholder(@DrawableRes int placeholder) {
        defaultPlaceholder = placeholder;
    }

    /**
     * Cancels the request that a BackgroundTarget stored on the view under R.id.image_target_tag.
     * A missing tag or any tag that is not a Target is ignored.
     */
    public void clearTaggedRequest(Context context, View view) {
        if (!isContextValid(context)) {
            return;
        }

        Object tag = view.getTag(R.id.image_target_tag);
        if (tag instanceof Target) {
            Glide.with(context)
                    .clear((Target) tag);
        }
    }

    public void clearImage(Context context, ImageView imageView) {
        if (!isContextValid(context)) {
            return;
        }

        Glide.with(context)
                .clear(imageView);
    }

    public void clearFragmentImage(Fragment fragment, ImageView imageView) {
        if (!isContextValid(fragment.getContext())) {
            return;
        }

        Glide.with(fragment)
                .clear(imageView);
    }

    /**
     * Drops Glide's in-memory cache. Glide requires this call on the main thread. Disk caches are
     * not touched.
     */
    public void clearMemoryCache(Context context) {
        Glide.get(context)
           .clearMemory();
    }

    /**
     * Returns at once a drawable that later shows the loaded image. It starts with the
     * placeholder, or an empty wrapper for 0, and Glide swaps the content through setDrawable. The
     * target is returned even on an invalid context or an empty url, after the callback has
     * failed, so callers always get a drawable. The url is rewritten by getResizedUrl(url, width,
     * height, type).
     */
    public DrawableRequestTarget requestTarget(Context context, String url, @DrawableRes int placeholder, int width, int height, String type, LoadCallback callback) {
        DrawableLoadTarget request;
        if (placeholder == 0) {
            request = new DrawableLoadTarget(null, callback);
        } else {
            request = new DrawableLoadTarget(DrawableUtils.getDrawable(placeholder), callback);
        }
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return request;
        }

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return request;
        }

        Glide.with(context)
                .asDrawable()
                .load(logger.getResizedUrl(url, width, height, type))
                .into(request);
        return request;
    }

    public DrawableRequestTarget requestFillTarget(Context context, String url, @DrawableRes int placeholder, int width, int height, LoadCallback callback) {
        return requestTarget(context, url, placeholder, width, height, "fill", callback);
    }

    /**
     * Passes width 0, height 0 and type "fill" to getResizedUrl.
     */
    public DrawableRequestTarget requestFillTargetSimple(Context context, String url, @DrawableRes int placeholder, LoadCallback callback) {
        return requestFillTarget(context, url, placeholder, 0, 0, callback);
    }

    /**
     * One-shot callback: pending starts true and the first dispatch sets it to false. For example,
     * a failure arriving after onSuccess is dropped, and an instance reused for a second load
     * reports nothing.
     */
    public abstract static class LoadCallback {
        public boolean pending = true;

        /**
         * Both static helpers only forward to the final dispatch methods, so the pending check
         * always applies.
         */
        public static void notifyFailure(LoadCallback callback, LoadException exception) {
            callback.dispatchFailure(exception);
        }

        public static void notifySuccess(LoadCallback callback) {
            callback.dispatchSuccess();
        }

        public abstract void onFailure(LoadException exception);

        public abstract void onSuccess();

        public final void dispatchFailure(LoadException exception) {
            if (pending) {
                pending = false;
                onFailure(exception);
            }
        }

        public final void dispatchSuccess() {
            if (pending) {
                pending = false;
                onSuccess();
            }
        }
    }

    /**
     * Every construction in this class passes 0 as errorCode; only the message tells the cases
     * apart.
     */
    public static class LoadException extends Exception {
        public final int errorCode;

        public LoadException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    /**
     * Each overridden method calls super first, so the view already shows the result or error
     * drawable when the callback runs. onLoadCleared only delegates and reports nothing.
     */
    public static class ImageViewCallbackTarget extends DrawableImageViewTarget {
        public final LoadCallback callback;

        public ImageViewCallbackTarget(ImageView view, LoadCallback callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "glide load failed."));
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (callback != null) {
                LoadCallback.notifySuccess(callback);
            }
        }
    }

    /**
     * Draws into the background of any View, not the image content. At construction it stores
     * itself as the view's R.id.image_target_tag, so clearTaggedRequest can find and cancel it.
     * onLoadCleared removes that tag again.
     */
    public static class BackgroundTarget extends CustomTarget<Drawable> {
        public final View view;
        public final LoadCallback callback;

        public BackgroundTarget(View view, LoadCallback callback) {
            view.setTag(R.id.image_target_tag, this);
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            // errorDrawable may be null, and setBackground(null) then removes the background.
            view.setBackground(errorDrawable);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "glide load failed."));
            }
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            view.setBackground(resource);
            if (callback != null) {
                LoadCallback.notifySuccess(callback);
            }
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setBackground(placeholder);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            view.setBackground(placeholder);
            view.setTag(R.id.image_target_tag, null);
        }
    }

    /**
     * A Drawable that is its own Glide target. It wraps one drawable and replaces it on each load
     * event, so whatever holds it shows the placeholder, the result or the error without a
     * separate target. The lifecycle hooks are empty.
     */
    public static class DrawableRequestTarget extends DrawableWrapper implements Target<Drawable> {
        public Request request;

        public DrawableRequestTarget(Drawable drawable) {
            super(drawable);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            setDrawable(errorDrawable);
        }

        @Override
        public final void removeCallback(SizeReadyCallback cb) {
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            setDrawable(resource);
        }

        @Override
        public final void getSize(SizeReadyCallback cb) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded at its
            // full size and any reduction must come from the resized URL.
            cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public final void setRequest(@Nullable Request request) {
            // Glide stores and reads back its request here, which lets it cancel or reuse the
            // request on this target.
            this.request = request;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            setDrawable(placeholder);
        }

        @Nullable
        @Override
        public final Request getRequest() {
            return request;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            setDrawable(placeholder);
        }
    }

    /**
     * Adds the callback on top of the drawable swap, after super has replaced the wrapped
     * drawable.
     */
    public static class DrawableLoadTarget extends DrawableRequestTarget {
        public final LoadCallback callback;

        public DrawableLoadTarget(Drawable drawable, LoadCallback callback) {
            super(drawable);
            this.callback = callback;
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "glide load failed."));
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (callback != null) {
                LoadCallback.notifySuccess(callback);
            }
        }
    }

    /**
     * Null gives false. An Activity is valid while it is neither finishing nor destroyed. A
     * ContextWrapper is checked the same way when its base context is an Activity, and any other
     * context gives true. Only one level of wrapping is checked, so a wrapper around a wrapper of
     * a finishing activity still gives true.
     */
    public final boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() != null && contextWrapper.getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) contextWrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * 加载图片缩略图
     */
    public void loadThumbnail(Context context, String path, ImageView imageView, LoadCallback callback) {
        // Requests a 120 dp square, converted to pixels by DensityUtils.dpToPxApp, with "fill"
        // resizing and defaultPlaceholder.
        loadImageSized(context, path, imageView, defaultPlaceholder, DensityUtils.dpToPxApp(120.0F), DensityUtils.dpToPxApp(120.0F), callback);
    }

    /**
     * 加载经过变换的图片缩略图
     */
    public void loadRoundedThumbnail(Context context, String url, ImageView imageView, LoadCallback callback) {
        // Same 120 dp "fill" resize and defaultPlaceholder, then 4 and 8 go to ImageTransformation
        // as overrideWidth and overrideHeight.
        loadTransformedImage(context, url, imageView, defaultPlaceholder, DensityUtils.dpToPxApp(120.0F), DensityUtils.dpToPxApp(120.0F), "fill", 4, 8, callback);
    }

    public void loadResourceIntoView(Context context, @DrawableRes int resId, View view, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }
        // Cancels the view's tagged BackgroundTarget, so an earlier background load cannot
        // overwrite this one. The new BackgroundTarget then tags itself.
        clearTaggedRequest(context, view);

        Glide.with(context)
                .load(resId)
                .into(new BackgroundTarget(view, callback));
    }

    public void displayBackgroundThumb(Fragment fragment, String url, ImageView imageView, @DrawableRes int placeholder, boolean animate, LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setBackgroundResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }

        clearFragmentImage(fragment, imageView);

        // Asks getThumbnailUrl for size 0 by 0, then loads the result into the image content like
        // displayBackground.
        RequestBuilder<Drawable> builder = Glide.with(fragment)
                .load(logger.getThumbnailUrl(url, 0, 0));
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            builder = builder.apply(options);
        }
        if (!animate) {
            builder = builder.dontAnimate();
        }
        builder.into(new ImageViewCallbackTarget(imageView, callback));
    }

    /**
     * width, height and type only reach getResizedUrl. Glide itself decodes at the view's size
     * through the ImageViewTarget.
     */
    public void loadImageWithSize(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, String type, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }

        clearImage(context, imageView);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(context)
                    .load(logger.getResizedUrl(url, width, height, type))
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(logger.getResizedUrl(url, width, height, type))
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    public void loadImageSized(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, LoadCallback callback) {
        loadImageWithSize(context, url, imageView, placeholder, width, height, "fill", callback);
    }

    public void loadImageFillSized(Context context, String url, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        loadImageWithSize(context, url, imageView, placeholder, 0, 0, "fill", callback);
    }

    public void displayImageWithSize(Fragment fragment, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, String type, LoadCallback callback) {
        if (!isContextValid(fragment.getContext())) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }

        clearFragmentImage(fragment, imageView);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(fragment)
                    .load(logger.getResizedUrl(url, width, height, type))
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(fragment)
                    .load(logger.getResizedUrl(url, width, height, type))
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    public void displayImageFill(Fragment fragment, String path, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        displayImageWithSize(fragment, path, imageView, placeholder, 0, 0, "fill", callback);
    }

    /**
     * Silent on an invalid context or an empty url: bitmapTarget gets no call at all, so a caller
     * must not wait on it.
     */
    public void loadBitmap(Context context, String url, int width, int height, Target<Bitmap> bitmapTarget) {
        loadBitmapWithScale(context, url, width, height, "fill", bitmapTarget);
    }

    public void loadBitmapWithScale(Context context, String url, int width, int height, String scale, Target<Bitmap> bitmapTarget) {
        if (!isContextValid(context)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Glide.with(context)
                .asBitmap()
                .load(logger.getResizedUrl(url, width, height, scale))
                .into(bitmapTarget);
    }

    public void loadTransformedImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, String scale, int overrideWidth, int overrideHeight, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }

        clearImage(context, imageView);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            // Options are applied after transform, so the placeholder, fallback and error
            // drawables are shown as they are and not transformed.
            Glide.with(context)
                    .load(logger.getResizedUrl(url, width, height, scale))
                    .transform(new ImageTransformation(overrideWidth, overrideHeight))
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(logger.getResizedUrl(url, width, height, scale))
                    .transform(new ImageTransformation(overrideWidth, overrideHeight))
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    public void loadTransformedImageSimple(Context context, String url, ImageView imageView, int overrideWidth, int overrideHeight, LoadCallback callback) {
        // No placeholder, width and height 0, "fill" resize, and only the transformation sizes
        // chosen by the caller.
        loadTransformedImage(context, url, imageView, 0, 0, 0, "fill", overrideWidth, overrideHeight, callback);
    }

    public void loadResourceImage(Context context, @DrawableRes int resId, ImageView imageView, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        // A resource id skips the empty-url check; the earlier request is still cleared before the
        // resource loads.
        clearImage(context, imageView);
        Glide.with(context)
                .load(resId)
                .into(new ImageViewCallbackTarget(imageView, callback));
    }

    /**
     * Same flow as loadImage, but url is loaded as is instead of through getImageUrl.
     */
    public void loadImageOrPlaceholder(Context context, String url, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "path empty"));
            }
            return;
        }

        clearImage(context, imageView);
        if (placeholder != 0) {
            RequestOptions options = RequestOptions.placeholderOf(placeholder)
                    .fallback(placeholder)
                    .error(placeholder);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        } else {
            Glide.with(context)
                    .load(url)
                    .into(new ImageViewCallbackTarget(imageView, callback));
        }
    }

    public void loadImageSimple(Context context, String url, ImageView imageView, LoadCallback callback) {
        loadImageOrPlaceholder(context, url, imageView, 0, callback);
    }

    /** A user's portrait into its (round) avatar view; no placeholder, as loadImage. */
    public void loadAvatar(Context context, String url, ImageView imageView, LoadCallback callback) {
        loadImage(context, url, imageView, 0, callback);
    }

    /** A local icon (level, charm...) into an ImageView, as loadResourceImage. */
    public void loadIcon(Context context, @DrawableRes int resId, ImageView imageView, LoadCallback callback) {
        loadResourceImage(context, resId, imageView, callback);
    }

    /** A drawable resource into an ImageView, as loadResourceImage. */
    public void loadImage(Context context, @DrawableRes int resId, ImageView imageView, LoadCallback callback) {
        loadResourceImage(context, resId, imageView, callback);
    }

    /** An image at a requested size, as loadImageSized. */
    public void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, LoadCallback callback) {
        loadImageSized(context, url, imageView, placeholder, width, height, callback);
    }

    /** An image at a requested size, resized with "fill" (as loadImageSized). */
    public void loadImageWithSize(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int width, int height, LoadCallback callback) {
        loadImageSized(context, url, imageView, placeholder, width, height, callback);
    }

    /** The own or another user's portrait; no placeholder, as loadImage (the same path as loadAvatar). */
    public void loadPortrait(Context context, String url, ImageView imageView, LoadCallback callback) {
        loadImage(context, url, imageView, 0, callback);
    }

    /**
     * The first frame of the video at {@code url} (a local path or a video URL, loaded as is) as a
     * cover picture; {@code placeholder} (0 = none) while loading and on failure.
     */
    public void loadVideoFrame(Context context, String url, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        if (!isContextValid(context)) {
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "Context invalid."));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            if (callback != null) {
                LoadCallback.notifyFailure(callback, new LoadException(0, "url empty"));
            }
            return;
        }
        clearImage(context, imageView);
        // The placeholder options are chained onto the frame option, so both apply when a
        // placeholder is given.
        RequestOptions options = RequestOptions.frameOf(0);
        if (placeholder != 0) {
            options = options.placeholder(placeholder).fallback(placeholder).error(placeholder);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(new ImageViewCallbackTarget(imageView, callback));
    }

    /** A video's cover: its first frame, as loadVideoFrame. */
    public void loadVideoCover(Context context, String url, ImageView imageView, @DrawableRes int placeholder, LoadCallback callback) {
        loadVideoFrame(context, url, imageView, placeholder, callback);
    }

    /** An image without placeholder, as loadImage(context, url, imageView, 0, callback). */
    public void loadImage(Context context, String url, ImageView imageView, LoadCallback callback) {
        loadImage(context, url, imageView, 0, callback);
    }

    /** A local picture resource, as loadResourceImage (the same path as loadIcon). */
    public void loadImageSimple(Context context, @DrawableRes int resId, ImageView imageView, LoadCallback callback) {
        loadResourceImage(context, resId, imageView, callback);
    }
}
