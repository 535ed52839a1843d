/*
 * Wraps picture selector launches in RxJava Singles, so callers receive either the first picked
 * item wrapped as dg.a_2 or the whole list of picked LocalMedia. When one of these Singles is
 * subscribed on the main thread, it stores a callback in a ResultHolder and launches the
 * configured gallery or camera through that holder's launcher. The activity result returns through
 * dispatchActivityResult and parseResultList to that callback, which completes the Single.
 * createResultHolder must run first, and a holder serves one pending pick at a time because each
 * subscription replaces its callback.
 */
package app.media;

import com.luck.picture.lib.PictureSelectionModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Consumer;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.thread.PictureThreadUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.luck.picture.lib.listener.OnCallbackListener;

public class PictureSelectorHelper {

    /**
     * Nothing launches until the Single is subscribed; subscribeOn makes the create lambda, and
     * therefore the picker launch, run on the Android main thread.
     */
    public static Single<dg.a_2<LocalMedia>> pickImageActivity(Activity activity,
                                                                       ResultHolder holder) {
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeImageActivity(holder, activity, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeImageActivity(ResultHolder holder,
                                               Activity activity, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        // Set before launching, since dispatchActivityResult drops any result that finds no
        // callback; it also replaces whatever callback an earlier pick left on this holder.
        holder.setCallback(list -> deliverFirstResult(subscriber, list));
        // The camera opens for images only, and configureSingle receives 10, which it passes to
        // recordVideoSecond.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage());
        configureSingle(model, 10)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                           List<LocalMedia> list) {
        // An empty list, which parseResultList also returns for a cancelled or data-less result,
        // yields dg.a_2.a(); otherwise dg.a_2.e wraps the first item only and any further items
        // are dropped.
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickImageFragment(Fragment fragment,
                                                                       ResultHolder holder) {
        // Fragment counterpart of pickImageActivity; Single.create runs per subscriber, so each
        // subscription launches a fresh camera session.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeImageFragment(holder, fragment, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeImageFragment(ResultHolder holder,
                                               Fragment fragment, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        // Same flow as the Activity version, except that the selector is created from the
        // Fragment.
        holder.setCallback(list -> deliverFirstResultFragment(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofImage());
        configureSingle(model, 10)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstResultFragment(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                   List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickImagesActivity(Activity activity,
                                                                        ResultHolder holder, int selectionLimit) {
        // selectionLimit is forwarded to configureSingle, which applies it only as the
        // recordVideoSecond value, not as a count of items.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeCameraActivity(holder, activity, selectionLimit,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeCameraActivity(ResultHolder holder,
                                                Activity activity, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstCameraResult(subscriber, list));
        // The camera opens for all media types, but the result is still reduced to its first item.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofAll());
        configureSingle(model, selectionLimit)
                .setButtonFeatures(259)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstCameraResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                 List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a()
                : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickImagesFragment(Fragment fragment,
                                                                        ResultHolder holder, int selectionLimit) {
        // Fragment counterpart of pickImagesActivity, with the same camera for all media types.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeCameraFragment(holder, fragment, selectionLimit,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeCameraFragment(ResultHolder holder,
                                                Fragment fragment, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstCameraFragmentResult(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofAll());
        configureSingle(model, selectionLimit)
                .setButtonFeatures(259)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstCameraFragmentResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                         List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a()
                : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickVideoActivity(Activity activity,
                                                                       ResultHolder holder, int selectionLimit) {
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeVideoActivity(holder, activity, selectionLimit,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeVideoActivity(ResultHolder holder,
                                               Activity activity, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        // The camera is restricted to video, and selectionLimit again reaches recordVideoSecond
        // through configureSingle.
        holder.setCallback(list -> deliverFirstVideoResult(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofVideo());
        configureSingle(model, selectionLimit)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstVideoResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickVideoFragment(Fragment fragment,
                                                                       ResultHolder holder, int selectionLimit) {
        // Fragment counterpart of pickVideoActivity.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeVideoFragment(holder, fragment, selectionLimit,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeVideoFragment(ResultHolder holder,
                                               Fragment fragment, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstVideoFragmentResult(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofVideo());
        configureSingle(model, selectionLimit)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstVideoFragmentResult(
            SingleEmitter<dg.a_2<LocalMedia>> emitter, List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickGridFragment(Fragment fragment,
                                                                      ResultHolder holder) {
        // Completes with at most one gallery image, cropped to 1:1 and launched from a Fragment.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeGridFragment(holder, fragment, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeGridFragment(ResultHolder holder,
                                              Fragment fragment, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstGridFragmentResult(subscriber, list));
        // configureMultiple sets a maximum of 1 and selectionMode(2); selectionMode(1) and
        // isCamera(false) are called after it, so the model is left with those later values.
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage());
        configureMultiple(model, 1)
                .isEnableCrop(true)
                .isCamera(false)
                .withAspectRatio(1, 1)
                .selectionMode(1)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstGridFragmentResult(
            SingleEmitter<dg.a_2<LocalMedia>> emitter, List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickMultiFragment(Fragment fragment,
                                                                       ResultHolder holder) {
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeMultiFragment(holder, fragment, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeMultiFragment(ResultHolder holder,
                                               Fragment fragment, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstMultiFragmentResult(subscriber, list));
        // Same as subscribeGridFragment, except that isCamera(false) is not called, so the camera
        // entry enabled by configureMultiple stays on.
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage());
        configureMultiple(model, 1)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .selectionMode(1)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstMultiFragmentResult(
            SingleEmitter<dg.a_2<LocalMedia>> emitter, List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickMultiActivity(Activity activity,
                                                                       ResultHolder holder) {
        // Activity version of pickMultiFragment, with compressQuality(80) added.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeMultiActivity(holder, activity, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeMultiActivity(ResultHolder holder,
                                               Activity activity, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstMultiResult(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage());
        // Adds compressQuality(80) on top of the cropped single-image setup; the camera entry
        // stays enabled.
        configureMultiple(model, 1)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .compressQuality(80)
                .selectionMode(1)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstMultiResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<List<LocalMedia>> pickMultipleFragment(Fragment fragment,
                                                                   ResultHolder holder, int maxSelection) {
        // Completes with the whole list instead of one item; a cancelled or data-less result gives
        // an empty list, not an error.
        return Single.<List<LocalMedia>>create(subscriber -> subscribeListFragment(holder, fragment, maxSelection,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeListFragment(ResultHolder holder,
                                              Fragment fragment, int maxSelection, SingleEmitter subscriber) throws Exception {
        // The raw SingleEmitter type lets the list go straight to onSuccess with no cast.
        holder.setCallback(list -> subscriber.onSuccess(list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage());
        // maxSelection becomes maxSelectNum, and configureMultiple requires at least one item.
        configureMultiple(model, maxSelection)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static Single<List<LocalMedia>> pickMultipleActivity(Activity activity,
                                                                   ResultHolder holder, int maxSelection) {
        return Single.<List<LocalMedia>>create(subscriber -> subscribeListActivity(holder, activity, maxSelection,
                        subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeListActivity(ResultHolder holder,
                                              Activity activity, int maxSelection, SingleEmitter subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage());
        configureMultiple(model, maxSelection)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static Single<dg.a_2<LocalMedia>> pickSingleActivityDefault(Activity activity,
                                                                              ResultHolder holder) {
        // Completes with one cropped 1:1 gallery image, camera entry off, compression quality 80.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeGridActivity(holder, activity, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeGridActivity(ResultHolder holder,
                                              Activity activity, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstGridResult(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage());
        configureMultiple(model, 1)
                .isEnableCrop(true)
                .isCamera(false)
                .withAspectRatio(1, 1)
                .compressQuality(80)
                .selectionMode(1)
                .setButtonFeatures(257)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstGridResult(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                               List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickSingleActivityLimited(Activity activity,
                                                                              ResultHolder holder, int selectionLimit) {
        // Completes with the first item of a video-only gallery pick limited by configureGrid.
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeSingleVideoActivity(holder, activity,
                        selectionLimit, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeSingleVideoActivity(ResultHolder holder,
                                                     Activity activity, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstSingleVideo(subscriber, list));
        // configureGrid uses selectionLimit for both recordVideoSecond and videoMaxSecond and caps
        // the pick at one item.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo());
        configureGrid(model, selectionLimit)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstSingleVideo(SingleEmitter<dg.a_2<LocalMedia>> emitter,
                                                List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<dg.a_2<LocalMedia>> pickSingleFragmentLimited(Fragment fragment,
                                                                              ResultHolder holder, int selectionLimit) {
        return Single.<dg.a_2<LocalMedia>>create(subscriber -> subscribeSingleVideoFragment(holder, fragment,
                        selectionLimit, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeSingleVideoFragment(ResultHolder holder,
                                                     Fragment fragment, int selectionLimit, SingleEmitter<dg.a_2<LocalMedia>> subscriber) throws Exception {
        holder.setCallback(list -> deliverFirstSingleVideoFragment(subscriber, list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofVideo());
        configureGrid(model, selectionLimit)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    public static void deliverFirstSingleVideoFragment(
            SingleEmitter<dg.a_2<LocalMedia>> emitter, List<LocalMedia> list) {
        emitter.onSuccess(list.isEmpty() ? dg.a_2.a() : dg.a_2.e(list.get(0)));
    }

    public static Single<List<LocalMedia>> pickGridActivity(Activity activity,
                                                               ResultHolder holder, int maxSelection, int maxPreviewCount) {
        // The two limits are passed to subscribeGridActivityRange in its own parameter order, with
        // the preview count first.
        return Single.<List<LocalMedia>>create(subscriber -> subscribeGridActivityRange(holder, activity,
                        maxPreviewCount, maxSelection, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeGridActivityRange(ResultHolder holder,
                                                   Activity activity, int maxPreviewCount, int maxSelection, SingleEmitter subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll());
        // configureGrid runs first and configureMultiple second, so the grid's maxSelectNum(1) and
        // selectionMode(1) are set again to maxSelection and selectionMode(2), while the video
        // limits from maxPreviewCount remain; for example, maxPreviewCount 15 and maxSelection 9
        // give 15 for recordVideoSecond and videoMaxSecond and up to 9 items.
        configureMultiple(configureGrid(model, maxPreviewCount), maxSelection)
                .isCamera(false)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    public static Single<List<LocalMedia>> pickGridFragmentRange(Fragment fragment,
                                                                    ResultHolder holder, int maxSelection, int maxPreviewCount) {
        return Single.<List<LocalMedia>>create(subscriber -> subscribeGridFragmentRange(holder, fragment,
                        maxPreviewCount, maxSelection, subscriber))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public static void subscribeGridFragmentRange(ResultHolder holder,
                                                   Fragment fragment, int maxPreviewCount, int maxSelection, SingleEmitter subscriber) throws Exception {
        holder.setCallback(list -> subscriber.onSuccess(list));
        PictureSelectionModel model = PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofAll());
        // Unlike the Activity version, isCamera(false) is not applied, so the camera entry from
        // configureMultiple stays enabled.
        configureMultiple(configureGrid(model, maxPreviewCount), maxSelection)
                .setButtonFeatures(258)
                .forResult(holder.getLauncher());
    }

    /**
     * Registers a StartActivityForResult launcher on the caller and stores it in a new holder;
     * AndroidX accepts this registration only before the caller reaches the STARTED state, so
     * holders must be created during setup, not inside a pick.
     */
    public static ResultHolder createResultHolder(ActivityResultCaller caller) {
        ResultHolder holder = new ResultHolder();
        ActivityResultLauncher<Intent> launcher = caller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> dispatchActivityResult(holder, result));
        holder.setLauncher(launcher);
        return holder;
    }

    public static void dispatchActivityResult(ResultHolder holder,
                                               ActivityResult result) {
        // A result that arrives while no callback is set is dropped.
        if (holder.getCallback() != null) {
            holder.getCallback().accept(parseResultList(result));
        }
    }

    public static List<LocalMedia> parseResultList(ActivityResult result) {
        // -1 is Activity.RESULT_OK; any other code, such as a cancel, produces an empty list.
        if (result.getResultCode() != -1) {
            return Collections.emptyList();
        }
        Intent data = result.getData();
        if (data == null) {
            return Collections.emptyList();
        }
        // Reads the selected items that the picker placed in the result Intent.
        return PictureSelector.obtainMultipleResult(data);
    }

    /**
     * Base setup for the camera picks: selectionLimit is applied only as recordVideoSecond,
     * compression goes through compressAndDeliver, and GlideImageLoader serves as the preview
     * image engine.
     */
    public static PictureSelectionModel configureSingle(PictureSelectionModel model, int selectionLimit) {
        return model
                .recordVideoSecond(selectionLimit)
                .isCompress(true)
                .compressEngine((context, images, callback) -> compressAndDeliver(context, images, callback))
                .isAndroidQTransform(true)
                .isPreviewImage(true)
                .imageEngine(GlideImageLoader.getInstance());
    }

    public static void compressAndDeliver(android.content.Context context, List<LocalMedia> images,
                                           OnCallbackListener callback) {
        // Compression runs as a PictureThreadUtils IO task, and the library's callback then
        // receives either the compressed list or, if the task fails, the untouched input list.
        PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doInBackground() throws Exception {
                // Luban compresses the picked media at quality 80 with ignoreBy(0), passing each
                // path through isInvalidFile, which checks file size and image type.
                return Luban.with(context)
                        .loadMediaData(images)
                        .setCompressQuality(80)
                        .isCamera(true)
                        .filter(path -> isInvalidFile(path))
                        .ignoreBy(0)
                        .get();
            }

            @Override
            public void onSuccess(List<LocalMedia> result) {
                callback.onCall(result);
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // Falling back to the original list lets the selection finish uncompressed rather
                // than leave the library waiting for a callback.
                callback.onCall(images);
            }
        });
    }

    // Files larger than 51200 bytes or of unknown type are not compressed
    private static boolean isInvalidFile(String path) {
        // Either test alone makes the result true: a length above the limit from FileUtils, or an
        // image type that ImageUtils cannot identify.
        return FileUtils.getLength(path) > 512 * 100
                || ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN;
    }

    /**
     * Shared base for gallery picks: between 1 and selectionLimit items, compression through
     * compressAndDeliverLater, camera entry on, original-image control off and a file-size filter
     * of 5; callers change selectionMode and isCamera by calling them again afterwards.
     */
    public static PictureSelectionModel configureMultiple(PictureSelectionModel model, int selectionLimit) {
        return model
                .maxSelectNum(selectionLimit)
                .minSelectNum(1)
                .selectionMode(2)
                .isCompress(true)
                .compressEngine((context, images, callback) -> compressAndDeliverLater(context, images, callback))
                .isOriginalImageControl(false)
                .isCamera(true)
                .isMaxSelectEnabledMask(true)
                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isPreviewImage(true)
                .imageEngine(GlideImageLoader.getInstance());
    }

    public static void compressAndDeliverLater(Context context,
                                                List<LocalMedia> images, OnCallbackListener callback) {
        // Runs the same IO-thread Luban compression, with the same fallback to the input list, as
        // compressAndDeliver.
        PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
            @Override
            public List<LocalMedia> doInBackground() throws Exception {
                return Luban.with(context)
                        .loadMediaData(images)
                        .setCompressQuality(80)
                        .isCamera(true)
                        .filter(path -> isInvalidFile(path))
                        .ignoreBy(0)
                        .get();
            }

            @Override
            public void onSuccess(List<LocalMedia> result) {
                callback.onCall(result);
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                callback.onCall(images);
            }
        });
    }

    /**
     * Caps the pick at exactly one item and uses selectionLimit for both recordVideoSecond and
     * videoMaxSecond; when configureMultiple is applied afterwards, as in the range pickers, its
     * limit and selectionMode replace these.
     */
    public static PictureSelectionModel configureGrid(PictureSelectionModel model, int selectionLimit) {
        return model
                .recordVideoSecond(selectionLimit)
                .videoMaxSecond(selectionLimit)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .isCamera(true)
                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isPreviewImage(true)
                .imageEngine(GlideImageLoader.getInstance());
    }

    /**
     * Pairs one registered launcher with the callback of the pick in progress; its private
     * accessors are still usable from PictureSelectorHelper because members of a nested class are
     * visible to the enclosing class, and the callback is not cleared after a result is delivered.
     */
    public static class ResultHolder {
        private ActivityResultLauncher<Intent> launcher;
        private Consumer<List<LocalMedia>> callback;

        private ActivityResultLauncher<Intent> getLauncher() {
            return launcher;
        }

        private void setLauncher(
                ActivityResultLauncher<Intent> launcher) {
            this.launcher = launcher;
        }

        private Consumer<List<LocalMedia>> getCallback() {
            return callback;
        }

        /**
         * Each subscribe method overwrites this field, so if a second pick starts on the same
         * holder before the first returns, the result goes only to the second Single.
         */
        private void setCallback(
                Consumer<List<LocalMedia>> callback) {
            this.callback = callback;
        }
    }
}
