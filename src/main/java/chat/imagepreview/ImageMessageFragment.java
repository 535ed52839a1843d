/*
 * Shows an image message preview with a save-on-long-press action and an on-demand download of the
 * original image. A long press on the photo view opens a one-item dialog; choosing it requests
 * storage permission, draws the photo view into a bitmap and saves it to the album as a JPEG. When
 * the preview finishes loading, the media URL is used as a message ID to look up the IM message,
 * and if no cached original is found the progress label becomes a tap target. Tapping it downloads
 * the original, shows percentages and swaps it into the photo view. The loading flag blocks a
 * second download while one runs, and every subscription here is disposed at ON_DESTROY.
 */
package chat.imagepreview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import uc.BaseFragment;
import app.im.callbacks.TransferCallback;
import com.lingxinapp.live.R;
import app.error.ApiException;
import imagecache.ImageKeys;
import app.common.UrlUtils;
import androidx.core.view.ViewCompat;
import com.uber.autodispose.AutoDispose;
import loader.ImageLoadCallback;
import app.locator.ServiceLocator;
import preview.MediaInfo;
import app.message.MessageUtils;
import permission.PermissionItem;
import permission.PermissionRequester;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import text.StringFormatter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.blankj.utilcode.util.ImageUtils;

// 图片消息的预览界面Fragment
public class ImageMessageFragment extends BaseFragment {

    // 进度显示文字
    public TextView progressText;
    // 是否正在下载图片
    public boolean loading = false;
    /**
     * Used as the log tag when the message lookup after a preview load fails.
     */
    public static final String TAG = ImageMessageFragment.class.getSimpleName();

    // 按消息ID查询消息
    public final Single<V2TIMMessage> createMessageSingle(String tag) {
        // Nothing is queried until the Single is subscribed, and the argument is passed on
        // unchanged as the message ID.
        return Single.create(emitter -> requestMessage(tag, emitter));
    }

    private void requestMessage(String messageID, SingleEmitter<V2TIMMessage> emitter) throws Exception {
        // Only one ID is requested, so only the first returned message is used.
        V2TIMManager.getMessageManager().findMessages(Collections.singletonList(messageID), new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                emitter.onError(new ApiException(1, desc));
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                // An empty result becomes an error carrying the localized not-found text, so
                // subscribers never receive a missing message.
                if (v2TIMMessages.size() == 0) {
                    emitter.onError(new ApiException(1, getString(R.string.message_not_found)));
                    return;
                }
                emitter.onSuccess(v2TIMMessages.get(0));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A long press anywhere on the photo opens the save dialog.
        photoView.setOnLongClickListener(v -> onLongClick(v));
    }

    // 保存图片到相册
    public final void saveImageToStorage(View view) {
        // The save runs only after the permission requester emits; the emission is handled on the
        // main thread, and any error goes to the shared failure callback.
        ServiceLocator.getInstance(PermissionRequester.class).requestPermissions(new PermissionItem("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((v) -> {
                    // 截取并保存图片
                    saveImage(view, v);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // 保存图片
    private void saveImage(View view, Boolean v) throws Exception {
        // 保存图片到磁盘
        Bitmap bitmap = ImageUtils.view2Bitmap(view);
        // The bitmap is the view's current drawing, so it captures whatever image the photo view
        // shows at that moment rather than a file from the server.
        File imageFile = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
        // 保存成功
        if (imageFile != null && !TextUtils.isEmpty(imageFile.getAbsolutePath())) {
            // A null file or empty path produces no message at all, neither success nor failure.
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.save_image_success));
        }
    }

    // 弹出保存图片对话框
    public final void showSaveDialog() {
        // The list holds a single entry, so any selection leads to the same save action.
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(requireActivity(), Collections.singletonList(getString(R.string.save_image)));
        dialog.setOnItemSelectedListener((v, index) -> {
            onSaveOptionSelected(v, index);
        });
        dialog.show();
    }

    // 长按弹出保存图片对话框
    private boolean onLongClick(View v) {
        showSaveDialog();

        // Returning false leaves the long press unconsumed.
        return false;
    }

    // 保存图片对话框选项回调
    private void onSaveOptionSelected(CommonListSelectionDialog dialog, int index) {
        // 开始截屏保存图片
        View targetView = photoView;

        // Because the photo view is captured, a downloaded original that has replaced the preview
        // is what gets saved.
        saveImageToStorage(targetView);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The label is looked up here, before the load callback is created, because the progress
        // and original-image steps below all write to it.
        progressText = requireView().findViewById(R.id.label_progress_text);

        // 加载图片回调
        imageLoadCallback = new ImageLoadCallback() {

            // 加载完成回调
            @Override
            public void onLoadFinished() {
                // 关闭加载界面
                loadingView.setVisibility(View.GONE);
                // The media info supplies both the optional hint and the URL used as the message
                // ID for the lookup further down.
                MediaInfo info = getMediaInfo();
                String hint = info.getHint();

                // A null or empty hint hides the hint view; any other text shows it.
                if (hint != null && !hint.isEmpty()) {
                    // 有提示信息时渐显提示界面
                    hintView.setVisibility(View.VISIBLE);
                    // Fades the hint view to full opacity over 1000 ms once it is visible.
                    ViewCompat.animate(hintView)
                            .alpha(1f)
                            .setDuration(1000)
                            .start();
                } else {
                    // 没有提示信息时隐藏提示界面
                    hintView.setVisibility(View.GONE);
                }

                // 查询消息，判断是否存在原图
                createMessageSingle(info.getUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ImageMessageFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(message -> {
                            // The original-image check runs only after a successful preview load
                            // and a successful message lookup; a lookup failure is only logged.
                            checkOriginImage(message);
                        }, e -> Log.e(TAG, "getTimMessage exception", e));
            }

            // 图片下载出错
            private void onLoadFailed(Throwable throwable) throws Exception {
                // Download errors are reported to the user, and the spinner is hidden; the loading
                // flag is cleared separately by doFinally.
                ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
                loadingView.setVisibility(View.GONE);
            }

            // 图片已加载
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                // 关闭加载界面
                loadingView.setVisibility(View.GONE);
                // 提示界面设置成不可见
                hintView.setVisibility(View.GONE);
                // A null drawable leaves whatever image is already displayed.
                if (drawable != null) {
                    // 显示预览图
                    photoView.setImageDrawable(drawable);
                }
            }

            // 显示原图，关闭进度显示
            private void showImage(String cacheKey) throws Exception {
                loadingView.setVisibility(View.GONE);
                // The original is shown from the cache key it was downloaded to, turned into a
                // URI.
                photoView.setImageURI(UrlUtils.getUri(cacheKey));
                progressText.setText(getString(R.string.view_original_image));
                // The click listener is removed so the label cannot start another download once
                // the original is shown.
                progressText.setOnClickListener(null);
                progressText.setVisibility(View.INVISIBLE);
            }

            // 显示下载进度
            private void showProgress(Double percent) throws Exception {
                // The fraction is floored before formatting, for example 0.999 becomes 99% and
                // 0.25 becomes 25%.
                progressText.setText(StringFormatter.format("%d%%", (int) Math.floor(percent * 100)));
            }

            // 下载结束，重置下载状态
            private void resetLoading() throws Exception {
                // Runs from doFinally after completion, error or disposal, so a later tap can
                // start a new download.
                loading = false;
            }

            // 下载原图
            private void downloadOrigin(V2TIMImageElem.V2TIMImage image, String cacheKey, ObservableEmitter<Double> emitter) throws Exception {
                // 调用im接口获取原图
                image.downloadImage(cacheKey, new V2TIMDownloadCallback() {
                    // Progress is emitted as a double fraction; the 1d factor avoids integer
                    // division, so 512 of 2048 bytes gives 0.25 rather than 0.
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                        // 下载进度回调
                        emitter.onNext(1d * v2ProgressInfo.getCurrentSize() / v2ProgressInfo.getTotalSize());
                    }

                    @Override
                    public void onError(int i, String s) {
                        // 下载失败
                        emitter.onError(new ApiException(1, s));
                    }

                    @Override
                    public void onSuccess() {
                        // 下载完成
                        emitter.onComplete();
                    }
                });
            }

            // 加载原图
            private void loadOriginImage(V2TIMMessage message, View v) {
                // 如果图片正在下载中则什么也不做
                if (loading) {
                    return;
                }

                // 获取到当前的imageSet，需要对其中的原图进行展示
                V2TIMImageElem.V2TIMImage image = null;

                // Takes the first entry of the origin type from the message's image list, skipping
                // thumbnails and other sizes.
                for (V2TIMImageElem.V2TIMImage image_ : message.getImageElem().getImageList()) {
                    if (image_.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                        image = image_;
                        break;
                    }
                }

                // With no original the call returns before the spinner appears and before the
                // loading flag is set, so nothing is left stuck.
                if (image == null) {
                    // 没有原图，提示错误
                    ServiceLocator.getInstance(TransferCallback.class).onCancel("Origin image not found");
                    return;
                }

                // The spinner is shown only once a download is certain to start.
                loadingView.setVisibility(View.VISIBLE);
                // 构造原图本地缓存的key
                final String cacheKey = ImageKeys.buildKey(image.getUUID(), image.getType());

                // The flag is set before subscribing, so a second tap during the download returns
                // early at the check above.
                loading = true;

                // lambda中使用的原图引用
                final V2TIMImageElem.V2TIMImage originImage = image;

                // 异步下载
                Observable.<Double>create(emitter -> downloadOrigin(originImage, cacheKey, emitter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> resetLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ImageMessageFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                percent -> showProgress(percent),
                                throwable -> onLoadFailed(throwable),
                                () -> showImage(cacheKey)
                        );
            }

            // 检查原图缓存
            private void checkOriginImage(V2TIMMessage message) throws Exception {
                String key = MessageUtils.getImageKey(message);
                // A null cache key means no local copy of the original exists yet.
                String cacheKey = ImageKeys.findCache(key);

                // 缓存找不到图片，显示查看原图入口
                if (cacheKey == null) {
                    progressText.setVisibility(View.VISIBLE);
                    // The listener keeps the looked-up message, so a tap can find the original
                    // image without another lookup.
                    progressText.setOnClickListener(v -> loadOriginImage(message, v));
                }
            }
        };
    }
}
