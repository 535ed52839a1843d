/*
 * Collects preview options as extras on one intent through chained setters, whose one-letter
 * aliases just forward, then start installs the given loader in ZoomMediaLoader and launches the
 * chosen GPreviewActivity class, adding FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import loader.ImageLoader;

/**
 * Stand-in for the preview library's GPreviewBuilder (ZoomPreviewPicture, com.previewlibrary; not
 * served). Builds the intent of a GPreviewActivity (or the subclass given to to/l/k) and starts it.
 * Callers use the real and the obfuscated names: l/k = to, e = setData, i = setUserFragment,
 * d = setCurrentIndex, h = setSingleFling, f = setDrag, g = setFullscreen, j = start(loader).
 */
public class GPreviewBuilder {
    public static final String KEY_IMAGE_PATHS = "imagePaths";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SINGLE_FLING = "isSingleFling";
    public static final String KEY_DRAG = "isDrag";
    public static final String KEY_FULLSCREEN = "isFullscreen";
    public static final String KEY_CLASS_NAME = "className";

    public final Context context;
    public final Intent intent = new Intent();
    private Class<?> activityClass = GPreviewActivity.class;

    protected GPreviewBuilder(Context context) {
        this.context = context;
    }

    public static GPreviewBuilder from(Context context) {
        return new GPreviewBuilder(context);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        return new GPreviewBuilder(fragment.requireActivity());
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> className) {
        activityClass = className;
        return this;
    }

    public GPreviewBuilder to(Class<? extends GPreviewActivity> className, Bundle bundle) {
        activityClass = className;
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return this;
    }

    public GPreviewBuilder l(Class<? extends GPreviewActivity> className, Bundle bundle) {
        return to(className, bundle);
    }

    public GPreviewBuilder k(Class<? extends GPreviewActivity> className) {
        return to(className);
    }

    public GPreviewBuilder setData(List<? extends Parcelable> imgUrls) {
        intent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder e(List<? extends Parcelable> imgUrls) {
        return setData(imgUrls);
    }

    public GPreviewBuilder setUserFragment(Class<? extends Fragment> className) {
        intent.putExtra(KEY_CLASS_NAME, className);
        return this;
    }

    public GPreviewBuilder i(Class<? extends Fragment> className) {
        return setUserFragment(className);
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    public GPreviewBuilder d(int currentIndex) {
        return setCurrentIndex(currentIndex);
    }

    /** Whether one tap on a page closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder h(boolean singleFling) {
        return setSingleFling(singleFling);
    }

    /** Whether a page can be dragged down to close the preview. */
    public GPreviewBuilder setDrag(boolean drag) {
        intent.putExtra(KEY_DRAG, drag);
        return this;
    }

    public GPreviewBuilder f(boolean drag) {
        return setDrag(drag);
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        intent.putExtra(KEY_FULLSCREEN, fullscreen);
        return this;
    }

    public GPreviewBuilder g(boolean fullscreen) {
        return setFullscreen(fullscreen);
    }

    /** Starts the preview; its pages load their images with loader. */
    public void start(ImageLoader loader) {
        if (loader != null) {
            loader.init(context.getApplicationContext());
            ZoomMediaLoader.getInstance().init(loader);
        }
        intent.setClass(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public void j(ImageLoader loader) {
        start(loader);
    }
}
