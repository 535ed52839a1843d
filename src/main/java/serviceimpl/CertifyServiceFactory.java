/*
 * Adapts the picture selector to CertifyService. with(host) returns the picker cached for an
 * activity or fragment, or builds one together with its result holder and a lifecycle observer
 * that drops it on ON_DESTROY. Each picker method tests whether the host is an activity and calls
 * the matching PictureSelectorHelper method with the shared holder. Single picks are mapped to
 * ApiResponse, so an empty pick gives a successful Single holding an error response, not a failed
 * one.
 */
package serviceimpl;

import android.app.Activity;

import androidx.activity.result.ActivityResultCaller;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.PictureSelectorHelper;
import certify.CertifyService;
import io.reactivex.Single;
import picker.ImageItem;
import response.ApiResponse;

/**
 * Makes the app's CertifyService on top of app.media.PictureSelectorHelper: each host gets one
 * result holder (its activity-result launcher), made when the host registers and dropped when the
 * host is destroyed; the picks open the picture selector configured as the helper does.
 */
public final class CertifyServiceFactory {

    /** Code of the ApiResponse of a single pick that the user backed out of. */
    public static final int CODE_NOTHING_PICKED = -1;

    private CertifyServiceFactory() {
    }

    /**
     * Each call builds a new service with its own empty host cache; hosts registered with one
     * instance are unknown to another.
     */
    public static CertifyService create() {
        return new SelectorCertifyService();
    }

    static final class SelectorCertifyService implements CertifyService {
        /**
         * Holds a picker for a host from its first with() call until that host's ON_DESTROY event.
         */
        private final Map<ActivityResultCaller, HostPicker> pickers = new HashMap<>();

        @Override
        public Picker with(ActivityResultCaller host) {
            // A repeated with() for the same host returns the cached picker, so the result holder
            // is made only once per host.
            HostPicker picker = pickers.get(host);
            if (picker != null) {
                return picker;
            }
            // HostPicker keeps the host as either an Activity or a Fragment, so any other
            // ActivityResultCaller is rejected before anything is cached.
            if (!(host instanceof Activity) && !(host instanceof Fragment)) {
                throw new IllegalArgumentException("a picker needs an activity or a fragment");
            }
            picker = new HostPicker(host, PictureSelectorHelper.createResultHolder(host));
            pickers.put(host, picker);
            ((LifecycleOwner) host).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    pickers.remove(host);
                }
            });
            return picker;
        }
    }

    static final class HostPicker implements CertifyService.Picker {
        private final Activity activity;
        private final Fragment fragment;
        private final PictureSelectorHelper.ResultHolder holder;

        /**
         * with() passes only an Activity or a Fragment, so exactly one of these fields is
         * non-null; each pick tests activity first and otherwise uses fragment.
         */
        HostPicker(ActivityResultCaller host, PictureSelectorHelper.ResultHolder holder) {
            this.activity = host instanceof Activity ? (Activity) host : null;
            this.fragment = host instanceof Fragment ? (Fragment) host : null;
            this.holder = holder;
        }

        @Override
        public Single<List<ImageItem>> pickImages(int maxCount) {
            // Same selection as selectImages with each LocalMedia wrapped as an ImageItem, in the
            // same order; an empty selection gives an empty list.
            return selectImages(maxCount).map(CertifyServiceFactory::toItems);
        }

        @Override
        public Single<ApiResponse<ImageItem>> pick() {
            return toItem(activity != null ? PictureSelectorHelper.pickMultiActivity(activity, holder)
                    : PictureSelectorHelper.pickMultiFragment(fragment, holder));
        }

        @Override
        public Single<ApiResponse<ImageItem>> fromAlbum() {
            return toItem(activity != null ? PictureSelectorHelper.pickSingleActivityDefault(activity, holder)
                    : PictureSelectorHelper.pickGridFragment(fragment, holder));
        }

        @Override
        public Single<ApiResponse<ImageItem>> fromCamera() {
            return toItem(activity != null ? PictureSelectorHelper.pickImageActivity(activity, holder)
                    : PictureSelectorHelper.pickImageFragment(fragment, holder));
        }

        @Override
        public Single<List<LocalMedia>> selectMedia(int maxCount, int maxVideoSeconds) {
            return activity != null ? PictureSelectorHelper.pickGridActivity(activity, holder, maxCount, maxVideoSeconds)
                    : PictureSelectorHelper.pickGridFragmentRange(fragment, holder, maxCount, maxVideoSeconds);
        }

        @Override
        public Single<List<LocalMedia>> selectImages(int maxCount) {
            return activity != null ? PictureSelectorHelper.pickMultipleActivity(activity, holder, maxCount)
                    : PictureSelectorHelper.pickMultipleFragment(fragment, holder, maxCount);
        }

        @Override
        public Single<ApiResponse<LocalMedia>> selectVideo(int maxSeconds) {
            // Video and capture results stay LocalMedia and go through toResponse, which applies
            // the same empty-pick rule as toItem without wrapping.
            return toResponse(activity != null ? PictureSelectorHelper.pickVideoActivity(activity, holder, maxSeconds)
                    : PictureSelectorHelper.pickVideoFragment(fragment, holder, maxSeconds));
        }

        @Override
        public Single<ApiResponse<LocalMedia>> capture(int maxSeconds) {
            return toResponse(activity != null ? PictureSelectorHelper.pickImagesActivity(activity, holder, maxSeconds)
                    : PictureSelectorHelper.pickImagesFragment(fragment, holder, maxSeconds));
        }
    }

    static List<ImageItem> toItems(List<LocalMedia> media) {
        List<ImageItem> items = new ArrayList<>(media.size());
        for (LocalMedia m : media) {
            items.add(new ImageItem(m));
        }
        return items;
    }

    /**
     * A result for which isPresent() holds becomes ApiResponse.of(value); any other becomes an
     * error response with CODE_NOTHING_PICKED.
     */
    static Single<ApiResponse<LocalMedia>> toResponse(Single<dg.a_2<LocalMedia>> pick) {
        return pick.map(picked -> picked.isPresent() ? ApiResponse.of(picked.get())
                : ApiResponse.<LocalMedia>error(CODE_NOTHING_PICKED, "nothing picked"));
    }

    /**
     * Like toResponse, but wraps the pick in an ImageItem; e.g. backing out of the camera yields
     * an error response with code -1.
     */
    static Single<ApiResponse<ImageItem>> toItem(Single<dg.a_2<LocalMedia>> pick) {
        return pick.map(picked -> picked.isPresent() ? ApiResponse.of(new ImageItem(picked.get()))
                : ApiResponse.<ImageItem>error(CODE_NOTHING_PICKED, "nothing picked"));
    }
}
