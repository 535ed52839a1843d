/*
 * Routes media-pick requests from an Activity or a Fragment to PictureSelectorHelper. It uses the
 * Activity variant when activity is set and the Fragment variant otherwise. registerActivity or
 * registerFragment must run first. That call creates the ResultHolder, stores a proxy in the
 * static proxies map keyed by the host, and adds a lifecycle observer that removes the entry on
 * ON_DESTROY. getForActivity and getForFragment then return that proxy, or null for a host that
 * was never registered or is already destroyed. Each pick method returns the RxJava Single built
 * by the helper.
 */
package app.media;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCaller;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.ImageItem;
import picker.MediaPicker;
import io.reactivex.Single;
import response.ApiResponse;

/**
 * 代理 Fragment 和 Activity 的媒体选择
 */
public class MediaLoaderProxy implements MediaPicker {

    /**
     * Exactly one of activity and fragment is non-null, depending on the constructor used. The
     * pick methods test only activity.
     */
    @Nullable
    public final Activity activity;

    @Nullable
    public final Fragment fragment;

    /**
     * Created once at registration and passed to every pick this proxy makes.
     */
    public final PictureSelectorHelper.ResultHolder loader;

    /**
     * Keyed by the host object. Registering the same host again overwrites its proxy and adds a
     * second observer.
     */
    public static final Map<ActivityResultCaller, MediaLoaderProxy> proxies = new HashMap<>();

    public MediaLoaderProxy(Activity activity, PictureSelectorHelper.ResultHolder loader) {
        this.activity = activity;
        this.fragment = null;
        this.loader = loader;
    }

    public MediaLoaderProxy(Fragment fragment, PictureSelectorHelper.ResultHolder loader) {
        this.activity = null;
        this.fragment = fragment;
        this.loader = loader;
    }

    /**
     * Receives every lifecycle event of the activity; only ON_DESTROY removes its entry.
     */
    public static void onActivityDestroy(ComponentActivity activity,
                                         LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            proxies.remove(activity);
        }
    }

    public static void onFragmentDestroy(Fragment fragment,
                                         LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            proxies.remove(fragment);
        }
    }

    public static MediaLoaderProxy getForActivity(@NonNull ComponentActivity activity) {
        return proxies.get(activity);
    }

    public static MediaLoaderProxy getForFragment(@NonNull Fragment fragment) {
        return proxies.get(fragment);
    }

    public static void registerActivity(@NonNull ComponentActivity activity) {
        // The lambda's first parameter receives the LifecycleOwner, here the activity itself. The
        // observer is added before the proxy is stored.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (fragment, event) -> onActivityDestroy(activity, fragment, event));
        PictureSelectorHelper.ResultHolder requester = PictureSelectorHelper.createResultHolder(activity);
        proxies.put(activity, new MediaLoaderProxy(activity, requester));
    }

    public static void registerFragment(@NonNull Fragment fragment) {
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (fragment1, event) -> onFragmentDestroy(fragment, fragment1, event));
        PictureSelectorHelper.ResultHolder requester = PictureSelectorHelper.createResultHolder(fragment);
        proxies.put(fragment, new MediaLoaderProxy(fragment, requester));
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickMedia() {
        return activity != null ? PictureSelectorHelper
                .pickMultiActivity(activity, loader) : PictureSelectorHelper
                .pickSingleFragment(fragment, loader);
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickImage() {
        return activity != null ? PictureSelectorHelper
                .pickImageActivity(activity, loader) : PictureSelectorHelper
                .pickImageFragment(fragment, loader);
    }

    /**
     * maxSelectNum is passed through unchanged to whichever helper variant runs.
     */
    @Override
    public Single<List<ImageItem>> pickMultiple(int maxSelectNum) {
        return activity != null ? PictureSelectorHelper.pickMultipleActivity(activity, loader, maxSelectNum)
                : PictureSelectorHelper.pickMultipleFragment(fragment, loader, maxSelectNum);
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickVideo(int maxSelectedVideoDurationMs) {
        return activity != null ? PictureSelectorHelper
                .pickVideoActivity(activity, loader, maxSelectedVideoDurationMs) : PictureSelectorHelper
                .pickVideoFragment(fragment, loader, maxSelectedVideoDurationMs);
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickSingle(int maxSelectedLengthMs) {
        return activity != null ? PictureSelectorHelper
                .pickSingleActivityLimited(activity, loader, maxSelectedLengthMs) : PictureSelectorHelper
                .pickSingleFragmentLimited(fragment, loader, maxSelectedLengthMs);
    }

    /**
     * Both bounds go to the helper in the order max, then min.
     */
    @Override
    public Single<List<ImageItem>> pickGrid(int maxSelectNum, int minSelectNum) {
        return activity != null ? PictureSelectorHelper
                .pickGridActivity(activity, loader, maxSelectNum, minSelectNum) : PictureSelectorHelper
                .pickGridFragmentRange(fragment, loader, maxSelectNum, minSelectNum);
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickImages(int position) {
        return activity != null ? PictureSelectorHelper
                .pickImagesActivity(activity, loader, position) : PictureSelectorHelper
                .pickImagesFragment(fragment, loader, position);
    }

    @Override
    public Single<ApiResponse<ImageItem>> pickSingleDefault() {
        return activity != null ? PictureSelectorHelper
                .pickSingleActivityDefault(activity, loader) : PictureSelectorHelper
                .pickGridFragment(fragment, loader);
    }
}
