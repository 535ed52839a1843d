/*
 * Shows chat images in a full-screen preview and loads each image from an IM message.
 * MessageImageLoader gets a key: a numeric key is taken as a message sequence number and matched
 * against items the current chat layout already holds, and any other string is looked up as a
 * message ID through V2TIMManager. Once a message is found, loadImageFromMessage shows a large or
 * middle image key if one exists, and otherwise downloads the image of type 2 and shows it when
 * the download finishes. Each asynchronous step is an RxJava Single bound to the fragment's
 * ON_DESTROY.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.previewlibrary.GPreviewActivity;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import compat.ErrorDrawables;

import app.message.FamilyChatItem;
import app.message.MessageUtils;

import com.lingxinapp.live.R;

import imagecache.ImageKeys;
import app.common.UrlUtils;

import com.uber.autodispose.AutoDispose;

import app.error.ApiException;

import app.locator.ServiceLocator;

import io.reactivex.SingleEmitter;
import io.reactivex.Single;

import app.im.callbacks.TransferCallback;

import loader.ImageLoadCallback;
import loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.lingxinapp.live.R;
import com.lingxinapp.live.R;
import com.lingxinapp.live.R;

import java.util.Collections;
import java.util.List;

public class PhotoViewCustomActivity extends GPreviewActivity {


    /**
     * One shared loader serves every fragment, since no per-call state is kept in fields.
     */
    public static class MessageImageLoader implements ImageLoader {

        public static MessageImageLoader instance;

        public static MessageImageLoader getInstance() {
            // Created on the first call and reused afterwards; a value assigned to the public
            // field directly is returned as is.
            if (instance == null) {
                instance = new MessageImageLoader();
            }
            return instance;
        }

        @Override
        public void init(Context context) {

        }

        @Override
        public void loadImage(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback) {
            // -1 marks a key that is not a number, because it stays -1 when parsing fails. For
            // example, key "abc" takes the message-ID path and key "42" the local scan with seq
            // 42. A key of "-1" also takes the message-ID path.
            long seq = -1;
            try {
                seq = Long.parseLong(key);

            } catch (NumberFormatException ignore) {
            }

            // AutoDispose ends the lookup when the fragment reaches ON_DESTROY, so a late result
            // never touches a destroyed fragment's view.
            if (seq == -1) {
                //从V2 消息id加载
                findMessageObservable(key)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                message -> loadFoundMessage(fragment, imageView, callback, message),
                                throwable -> handleLoadError(callback, fragment, throwable));
            } else {
                //已经读取到本地，直接读取
                com.tencent.qcloud.tim.uikit.modules.chat.base.a_2 chatBaseLayout =
                        com.tencent.qcloud.tim.uikit.modules.chat.a_2.p0().C();
                // When there is no current chat layout, the scan is skipped and the failure
                // drawable is reported.
                if (chatBaseLayout != null) {
                    for (FamilyChatItem item : chatBaseLayout.b()) {
                        // Items with a null message are skipped, and the first item whose sequence
                        // number equals seq is loaded and ends the search.
                        if (item.getMessage() != null && item.getMessage().getSeq() == seq) {
                            loadImageFromMessage(fragment, imageView, callback, item.getMessage());
                            return;
                        }
                    }
                }
                //报错了
                callback.onFailure(ErrorDrawables.getErrorDrawable(fragment.requireContext(), R.drawable.ERROR_IMAGE));
            }
        }

        @Override
        public void loadError(@NonNull Fragment fragment, @NonNull String key, @NonNull ImageView imageView, @NonNull ImageLoadCallback callback) {
            callback.onFailure(ErrorDrawables.getErrorDrawable(fragment.requireContext(), R.drawable.ERROR_IMAGE));
        }

        private void loadFoundMessage(Fragment fragment, ImageView imageView, ImageLoadCallback callback, V2TIMMessage v2Message) throws Exception {
            loadImageFromMessage(fragment, imageView, callback, v2Message);
        }

        public static void handleLoadError(ImageLoadCallback callback, Fragment fragment, Throwable throwable) throws Exception {
            callback.onFailure(ErrorDrawables.getErrorDrawable(fragment.requireContext(), R.drawable.ERROR_IMAGE));
        }

        @Override
        public void clear(@NonNull Fragment fragment) {

        }

        /**
         * 加载 Image 消息图片
         *
         * @param v2Message
         */
        public final void loadImageFromMessage(Fragment fragment, ImageView imageView, ImageLoadCallback callback, V2TIMMessage v2Message) {
            FamilyChatItem chatMessage = MessageUtils.toFamilyItem(v2Message);

            //加载大图
            String largeKey = ImageKeys.getLargeKey(chatMessage);

            // Sizes are tried largest first; a large or middle key ends the method with success
            // and no download.
            if (largeKey != null) {
                imageView.setImageURI(UrlUtils.getUri(largeKey));
                callback.onSuccess();
                return;
            }
            //加载中图
            String middleKey = ImageKeys.getMiddleKey(chatMessage);
            if (middleKey != null) {
                imageView.setImageURI(UrlUtils.getUri(middleKey));
                callback.onSuccess();
                return;
            }

            //加载缩略图
            String originKey = ImageKeys.getOriginKey(chatMessage);
            // The origin key only sets an interim image; the method goes on to download, and the
            // downloaded image later replaces it.
            if (originKey != null) {
                imageView.setImageURI(UrlUtils.getUri(originKey));
            }

            List<V2TIMImageElem.V2TIMImage> imageList = v2Message.getImageElem().getImageList();
            V2TIMImageElem.V2TIMImage localDescDetail = null;
            // Takes the first image whose type is 2; when several match, only the first is used.
            for (V2TIMImageElem.V2TIMImage elem : imageList) {
                if (elem.getType() == 2) {
                    localDescDetail = elem;
                    break;
                }
            }

            if (localDescDetail == null) {
                // When there is no such image, the TransferCallback from ServiceLocator is told to
                // cancel and nothing is downloaded.
                ServiceLocator.getInstance(TransferCallback.class).onCancel("Large image not found");
                return;
            }
            // The key is built from the image's UUID and type, and the same string is passed to
            // downloadImage and later turned into the URI that is shown.
            String message = ImageKeys.buildKey(localDescDetail.getUUID(), localDescDetail.getType());
            // An effectively final copy is needed because the lambda cannot capture
            // localDescDetail, which the loop reassigns.
            V2TIMImageElem.V2TIMImage finalLocalDescDetail = localDescDetail;
            // observeOn delivers the download result on the main thread, where the ImageView is
            // updated, and AutoDispose drops the result once the fragment reaches ON_DESTROY.
            Single.<Boolean>create(emitter -> downloadImage(finalLocalDescDetail, message, emitter))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(fragment, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            success -> {
                                setImageOnSuccess(imageView, message, callback, success);
                            },
                            throwable -> {
                                reportLoadFailure(callback, throwable);
                            });
        }

        public static void setImageOnSuccess(ImageView imageView, String message, ImageLoadCallback callback, Boolean success) throws Exception {
            // Runs on the main thread after the download finishes and shows the file at the key
            // built in loadImageFromMessage.
            imageView.setImageURI(UrlUtils.getUri(message));
            callback.onSuccess();
        }

        /**
         * 加载错误处理
         *
         * @param callback
         * @param throwable
         * @throws Exception
         */
        public static void reportLoadFailure(ImageLoadCallback callback, Throwable throwable) throws Exception {
            // The throwable goes to the TransferCallback from ServiceLocator before the image
            // callback is notified.
            ServiceLocator.getInstance(TransferCallback.class).onFailure(throwable);
            callback.onSuccess();
        }

        private void downloadImage(V2TIMImageElem.V2TIMImage image, String key, SingleEmitter emitter) throws Exception {
            // Turns the SDK callback into the Single. Progress updates are ignored and success
            // emits true. An error becomes an ApiException with code 1 and the SDK's description,
            // and the SDK's own code is dropped.
            image.downloadImage(key, new V2TIMDownloadCallback() {

                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                }

                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ApiException(1, desc));
                }
            });
        }

        public final Single<V2TIMMessage> findMessageObservable(String messageId) {
            // Single.create defers the lookup until subscription, so no SDK call is made unless
            // something subscribes.
            return Single.create(emitter -> findMessage(messageId, emitter));
        }

        private void findMessage(String messageId, SingleEmitter<V2TIMMessage> emitter) throws Exception {
            V2TIMManager.getMessageManager()
                    .findMessages(Collections.singletonList(messageId), new V2TIMValueCallback<List<V2TIMMessage>>() {

                        @Override
                        public void onSuccess(List<V2TIMMessage> messages) {
                            // An empty result counts as an error carrying the localized
                            // message_not_found string; otherwise only the first message is
                            // emitted, even when more came back.
                            if (messages.size() == 0) {
                                emitter.onError(new ApiException(1,
                                        com.blankj.utilcode.util.Utils.getApp().getString(R.string.message_not_found)));
                            } else {
                                emitter.onSuccess(messages.get(0));
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new ApiException(1, desc));
                        }
                    });
        }

    }

    @Override
    public int A1() {
        return R.layout.PHOTO_VIEW;
    }

    @Override
    public int P1() {
        return R.style.app_theme_preview_fullscreen;
    }

    @Override
    public void F1(Bundle savedInstanceState) {
        super.F1(savedInstanceState);
        findViewById(com.previewlibrary.e_2.f).setVisibility(View.GONE);

    }
}
