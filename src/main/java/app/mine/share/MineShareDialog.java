/*
 * Bottom share sheet showing the user's nickname, invite code, a banner image and a QR image, with
 * actions to share to WeChat, WeChat timeline or QQ, copy an invite link, or save the card as a
 * JPEG. onCreateDialog inflates the layout, stores views in public fields, starts the banner,
 * user-info and QR loads, and wires clicks. onStart then styles the window. Async results come
 * back on the main thread and are disposed through AutoDispose, so the view fields they touch are
 * assigned in onCreateDialog before each request that fills them starts.
 */
package app.mine.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.bumptech.glide.Glide;
import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.UserInfoBean;
import com.evdarex.sliao.util.ShareUtil;

import app.notice.ApiClient;
import app.notice.ConfigManager;
import app.notice.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.im.callbacks.TransferCallback;
import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;
import app.media.ClipboardUtils;
import app.config.model.ConfigProvider;
import com.uber.autodispose.AutoDispose;
import app.locator.ServiceLocator;
import permission.PermissionItem;
import permission.PermissionRequester;
import third.sdk.ThirdPartyManager;
import transform.GlideCircleTransform;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The fragment is itself the listener for the four share buttons; the save button gets its own
 * anonymous listener.
 */
public class MineShareDialog extends DialogFragment implements ClickThrottleListener {
    public TextView nicknameText;
    public TextView codeText;
    public TextView weixinText;
    public TextView friendCircleText;
    public TextView qqText;
    public TextView linkText;
    public TextView saveText;
    public ImageView shareImage;
    public ImageView qrImage;
    /**
     * Holds the last code passed to setInviteCode, which may be null even though the on-screen
     * text never shows null.
     */
    public String inviteCode = "";

    public static MineShareDialog newInstance() {
        return new MineShareDialog();
    }


    /**
     * Asks ConfigManager for banners with argument 4, delivers them on the main thread and
     * disposes at the activity's ON_DESTROY rather than the fragment's. Errors go to
     * TransferCallback.onFailure. requireActivity throws if the fragment is detached when this
     * runs.
     */
    public final void loadBanners() {
        ConfigManager.getInstance()
                .getBanners(4)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::loadBanner, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }


    /**
     * Only the first banner's image is used; a null or empty array hides the image view instead of
     * leaving a stale picture. Arrays.asList(...).get(0) is the same element as banners[0].
     */
    private void loadBanner(BannersBean o) throws Exception {
        BannersBean.BannerBean[] banners = o.getBanners();
        if (banners != null && banners.length > 0) {
            String url = Arrays.asList(banners).get(0).getImage();
            GlideCircleTransform transformation = new GlideCircleTransform(50, 0, GlideCircleTransform.Position.TOP);
            // The loading mipmap is requested as a thumbnail, so it shows until the banner URL
            // finishes.
            Glide.with(shareImage)
                    .load(url)
                    .transform(transformation)
                    .thumbnail(Glide.with(shareImage)
                            .load(R.mipmap.app_ic_loading)
                    )
                    .into(shareImage);
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
    }

    /**
     * The QR image is served by the API server. With server S, user id 12 and channel C, the URL
     * is S + "/open/api/mine/code?userId=12&channel=C". A null user sends userId=0. The config
     * result and its data must already be loaded, because each step of the chain is dereferenced.
     */
    public final void loadQrCode(TUser tUser) {
        String url = ConfigManager
                .getInstance()
                .getConfigResult()
                .getData()
                .getApiServer()
                + "/open/api/mine/code?userId="
                + (tUser == null ? 0 : tUser.getUserId())
                + "&channel="
                + ServiceLocator
                .getInstance(ConfigProvider.class)
                .getLocalConfig()
                .getChannelCode();
        Log.d("QR", "分享QR: " + url);
        // Memory and disk caches are both skipped, so every call downloads the QR again instead of
        // reusing an earlier image for the same URL.
        Glide.with(qrImage)
                .load(url)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(Glide.with(qrImage)
                        .load(R.mipmap.app_ic_loading))
                .into(qrImage);
    }

    /**
     * Success handler for getUserInfo; it only forwards the returned code.
     */
    private void showUserInviteCode(UserInfoBean userInfoBean) throws Exception {
        setInviteCode(userInfoBean.getCode());
    }

    /**
     * The field keeps the raw value, while the label uses an empty string for null. For example,
     * "AB12" shows "邀请码:AB12" and null shows "邀请码:". The codeText check lets this run before
     * onCreateDialog has bound the views.
     */
    public final void setInviteCode(String code) {
        this.inviteCode = code;
        if (code == null) {
            code = "";
        }
        String displayText = "邀请码:" + code;

        if (codeText != null) {
            codeText.setText(displayText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window settings go here rather than in onCreateDialog because the dialog and its window
        // exist by onStart. requireNonNull throws if no dialog was created.
        Dialog dialog = Objects.requireNonNull(getDialog());
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.4f;
            // Full width, content height, anchored to the bottom with 40% dim behind it, so it
            // slides up like a sheet.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The super result is discarded; the returned AlertDialog wraps the inflated view instead.
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_user_mine_share, null);
        weixinText = view.findViewById(R.id.tv_weixin);
        nicknameText = view.findViewById(R.id.tv_user_nickname);
        friendCircleText = view.findViewById(R.id.tv_friend_circle);
        qqText = view.findViewById(R.id.tv_qq);
        linkText = view.findViewById(R.id.tv_link);
        saveText = view.findViewById(R.id.tv_save);
        codeText = view.findViewById(R.id.tv_code);

        //设置用户昵称
        TUser user = UserManager.getInstance().getUser();
        // The nickname is set only for a logged-in user; otherwise the layout's default text
        // stays.
        if (user != null) {
            String name = "Hi,我是" + user.getNickName();
            nicknameText.setText(name);
        }

        //设置用户邀请码
        ApiClient.getService()
                .getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showUserInviteCode, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        shareImage = view.findViewById(R.id.share_img);
        qrImage = view.findViewById(R.id.share_img_qr);

        shareImage.setScaleType(ImageView.ScaleType.FIT_XY);
        final ImageView finalImage = shareImage;
        // One-shot layout listener: it removes itself first so that setLayoutParams, which
        // triggers another layout, does not call it again. The image height becomes 40% of screen
        // height; for example, 2000 px gives 800 px.
        shareImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finalImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int hmv = (int) (0.4 * getResources().getDisplayMetrics().heightPixels);
                ViewGroup.LayoutParams lp = finalImage.getLayoutParams();
                lp.height = hmv;
                finalImage.setLayoutParams(lp);
            }
        });
        if (shareImage != null) {
            loadBanners();
        }

        if (qrImage != null) {
            // Passes the possibly null user; loadQrCode then falls back to userId 0.
            loadQrCode(user);
        }

        // These four views share the fragment's throttled onClick, which branches on view id.
        weixinText.setOnClickListener(this);
        friendCircleText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        linkText.setOnClickListener(this);

        final ConstraintLayout layout = view.findViewById(R.id.ll_share_img);
        saveText.setOnClickListener(new ClickThrottleListener() {
            @Override
            public int getThrottleInterval() {
                return ClickThrottleHelper.getThrottleInterval(this);
            }

            @Override
            public void onClick(View v) {
                ClickThrottleHelper.performThrottledClick(this, v);
            }

            // The card is snapshotted via the drawing cache before the permission prompt, so the
            // bitmap reflects the sheet at click time. Drawing onto a Canvas backed by that cache
            // bitmap renders the layout into it.
            @Override
            public void onThrottleClick(View v) {
                layout.setDrawingCacheEnabled(true);
                Bitmap bm = layout.getDrawingCache();
                Canvas canvas = new Canvas();
                canvas.setBitmap(bm);
                layout.draw(canvas);
                ServiceLocator.getInstance(PermissionRequester.class)
                        .requestPermissions(new PermissionItem("STORAGE", false, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe((isGranted) -> saveScreenshot(bm, isGranted));

            }

            // Runs on the main thread after the permission result. Only Boolean.TRUE saves; null
            // or false takes the failure branch.
            private void saveScreenshot(final Bitmap bm, Boolean isGranted) throws Exception {
                if (Boolean.TRUE.equals(isGranted)) {
                    String shotShortName = requireActivity().getPackageName().replace(".", "_");
                    // The replacements run in order YMD, NOW, PK, and the inserted date and digits
                    // contain none of the later tokens. NOW is milliseconds mod 1000, 0 to 999
                    // with no padding. For package a.b.c, a 37 ms remainder and date D, the name
                    // is Screenshot_D-37_a_b_c.jpg.
                    String fileName = "Screenshot_YMD-NOW_PK.jpg"
                            .replace("YMD", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()))
                            .replace("NOW", System.currentTimeMillis() % 1000 + "").replace("PK", shotShortName);
                    // DCIM is the default. On Android 10 and later, DCIM/Camera is preferred if it
                    // exists, then DCIM/Screenshots, and otherwise DCIM stays.
                    String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    //10以上优先存到 DCIM/Camera，没有则存到 DCIM/Screenshots
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                        if (new File(cameraDir).exists()) {
                            dir = cameraDir;
                        } else {
                            cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + Environment.DIRECTORY_SCREENSHOTS;
                            if (new File(cameraDir).exists()) {
                                dir = cameraDir;
                            }
                        }
                    }

                    String path = dir + File.separator + fileName;
                    File file = new File(path);
                    // Writes the JPEG at quality 100 straight to the chosen path. The success
                    // message and media scan follow only if the write did not throw.
                    try {
                        // 具体的路径
                        FileOutputStream fos = new FileOutputStream(path);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();

                        ServiceLocator.getInstance(TransferCallback.class).onSuccess("截图已保存到相册~" + path);
                        String[] paths = new String[]{path};
                        // Scanning lets gallery apps index the new file; the completion callback
                        // only logs.
                        MediaScannerConnection.scanFile(requireContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("TAG", "扫描完成后的回调方法: ");
                            }
                        });
                        //10 保存到指定文件并更新uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later the bitmap is also encoded again into a new
                            // MediaStore image row with the same display name under DCIM. If
                            // insert or openOutputStream returns null, this step is silently
                            // skipped.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                            Uri imageUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            if (imageUri != null) {
                                OutputStream os = requireActivity().getContentResolver().openOutputStream(imageUri);
                                if (os != null) {
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                    os.close();
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Any IOException from either write is reported through onCancel with the
                        // path and the message; other exceptions are not caught here.
                        e.printStackTrace();
                        ServiceLocator.getInstance(TransferCallback.class).onCancel("保存截图失败" + path + " " + e.getMessage());
                    }
                } else {
                    // Reached when storage permission is not granted.
                    ServiceLocator.getInstance(TransferCallback.class).onCancel("保存截图失败,无读写权限");
                }
            }

        });

        // The sheet is a plain AlertDialog whose whole content is the inflated view.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    /**
     * Ids are compared with if/else rather than switch because resource ids are not compile-time
     * constants, which the lint suppression covers. The three share targets dismiss first, ignore
     * success, and report errors through onCancel.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_weixin) {
            dismiss();
            ShareUtil.shareToWx(new ThirdPartyManager.QqShareCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                }
            });
        } else if (id == R.id.tv_friend_circle) {
            dismiss();
            ShareUtil.shareToWxTimeline(new ThirdPartyManager.QqShareCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                }
            });
        } else if (id == R.id.tv_qq) {
            dismiss();
            ShareUtil.shareToQq(new ThirdPartyManager.QqShareCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ServiceLocator.getInstance(TransferCallback.class).onCancel(errorMessage);
                }
            });
        } else if (id == R.id.tv_link) {
            // Unlike the share targets, the link action keeps the sheet open until the link
            // arrives.
            loadInviteLink();
        }
    }

    /**
     * Disposed with the fragment, so a response arriving after the sheet closes is not delivered.
     */
    public final void loadInviteLink() {
        ApiClient.getService()
                .getInviteLink()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::copyLinkToClipboard, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Copies the link, then shows app_mine_copy_text through onProgress before calling dismiss.
     */
    private void copyLinkToClipboard(String shareLink) throws Exception {
        ClipboardUtils.copyText(shareLink);
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_copy_text);
        // Dismissal happens only on success; a failed request goes to onFailure and leaves the
        // sheet open.
        dismiss();
    }

}
