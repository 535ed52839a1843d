/*
 * Lets a user certify by uploading a photo when certification is manual. It registers with
 * CertifyService, shows a gender-specific sample image, and finishes as soon as the certify type
 * turns out not to be manual. Tapping the image asks for camera permission, re-checks the type,
 * asks for storage permission and then opens the picker; the picked item is kept and previewed.
 * Tapping submit uploads that item, sends the returned path as the certify image, and finishes
 * with a success or failure message.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.ui2.ToastManager;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ImageUtils;

import response.ApiResponse;

import util.EmptyChecker;

import app.notice.UserManager;

import java.util.ArrayList;
import java.util.List;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;

import picker.ImageItem;

import permission.PermissionItem;
import permission.PermissionRequester;

import certify.CertifyService;

import io.reactivex.functions.Consumer;
import app.mine.click.RealRgAuthFirstClickListener;
import app.mine.click.RealRgAuthSecondClickListener;

public class MyRealRGAuthenticationActivity extends BaseActivity {

    public ImageView topImage;
    public CustomActionBar actionBar;
    public Button submitButton;
    public Boolean artificial = false;
    /**
     * Null until a pick succeeds, and cleared again at the start of each new pick; submitCertify
     * refuses to upload while it is null.
     */
    public ImageItem selectedImage = null;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_real_rg_authentication;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers with CertifyService before the views are set up; resetCertify later calls
        // with(this) on the same service.
        ServiceLocator.getInstance(CertifyService.class).register(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        topImage = findViewById(R.id.iv_real_authentication_top);
        submitButton = findViewById(R.id.btn_to_real_authentication);
        actionBar.setStyle(getString(R.string.app_real_person_certify));
        TUser mine = UserManager.getInstance().getCurrentUser();
        if (mine != null) {
            if (mine.getGender() == 0) {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nv);
            } else {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
            }
        } else {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
        }
        UserManager.getInstance().getCertifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCertifyTypeLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        // The button uploads, and the sample image starts a pick; both go through the click
        // classes into the static hooks at the end.
        submitButton.setOnClickListener(new RealRgAuthFirstClickListener(this));
        topImage.setOnClickListener(new RealRgAuthSecondClickListener(this));
    }

    /**
     * A non-manual type closes this upload screen. A failed request leaves it open with artificial
     * still false.
     */
    private void onCertifyTypeLoaded(CertifyTypeBean value) throws Exception {
        artificial = value.getArtificial();
        if (!artificial) {
            finish();
        }
    }

    private void onSubmitClick(View v) {
        submitCertify();
    }

    private void onPickImageClick(View v) {
        requestCameraPermission();
    }

    /**
     * Third step of the pick chain, reached only from handleCertifyType in manual mode; a grant
     * leads on to resetCertify.
     */
    public void requestStoragePermission() {
        ServiceLocator.getInstance(PermissionRequester.class)
                .requestPermissions(new PermissionItem("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::handleStoragePermission, this::onPermissionError);
    }


    /**
     * First step of the pick chain. The button stays disabled until a later step re-enables it or
     * the screen finishes.
     */
    public final void requestCameraPermission() {
        submitButton.setEnabled(false);
        ServiceLocator.getInstance(PermissionRequester.class)
                .requestPermissions(new PermissionItem("CAMERA", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::handleCameraPermission, this::onPermissionError);
    }

    private void handleCameraPermission(Boolean result) throws Exception {
        if (result) {
            // Re-fetches the type after the grant; a request error re-enables the button through
            // onCertifyTypeError.
            UserManager.getInstance().getCertifyType(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::handleCertifyType, this::onCertifyTypeError);
        } else {
            submitButton.setEnabled(true);
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    /**
     * A type that is no longer manual closes the screen without re-enabling the button.
     */
    private void handleCertifyType(CertifyTypeBean value) throws Exception {
        artificial = value.getArtificial();
        if (!artificial) {
            finish();
        } else {
            Log.d("提示", "当前为人工上传~");
            requestStoragePermission();
        }
    }

    private void handleStoragePermission(Boolean result) throws Exception {
        if (result) {
            resetCertify();
        } else {
            submitButton.setEnabled(true);
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    /**
     * Permission errors only re-enable the button and print the trace; no message reaches the
     * user.
     */
    private void onPermissionError(Throwable t) {
        submitButton.setEnabled(true);
        t.printStackTrace();
    }

    private void onCertifyTypeError(Throwable t) throws Exception {
        submitButton.setEnabled(true);
        ServiceLocator.getInstance(TransferCallback.class).onFailure(t);
    }

    /**
     * Static so doFinally can take it as a method reference; its start() pairs with the stop()
     * made before the upload.
     */
    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * A non-empty certify id counts as posted. A null bean or an empty id reports the failure
     * text, also through onSuccess, and both outcomes finish the screen.
     */
    private void onCertifySubmitted(IdBean value) throws Exception {
        if (value != null && !EmptyChecker.isEmpty(value.getCertifyId())) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_post_success));
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        }
        finish();
    }

    /**
     * Only the first uploaded path is used, matching the single item sent. A null or empty list
     * ends the flow with no message, and the screen stays open.
     */
    private void uploadImage(List paths) throws Exception {
        if (paths != null && !paths.isEmpty()) {
            UserManager.getInstance().submitCertifyImage((String) paths.get(0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCertifySubmitted, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    public final void submitCertify() {
        // Without a picked image nothing is uploaded, and the hint goes out through onCancel.
        if (selectedImage == null) {
            ServiceLocator.getInstance(TransferCallback.class).onCancel("请先点击示例图片选取图片认证");
            return;
        }
        List uploadItems = new ArrayList<>(1);
        uploadItems.add(ImageUtils.toUploadItem(selectedImage));
        // This stop() is matched by hideLoading in doFinally, whether the upload succeeds or
        // fails.
        ServiceLocator.getInstance(Startable.class).stop();
        ((SingleSubscribeProxy) UserManager.getInstance().uploadImages(uploadItems, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(MyRealRGAuthenticationActivity::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealRGAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY))))
                .subscribe((Consumer<List>) this::uploadImage,
                        (Consumer<Throwable>) ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onImagePicked(ApiResponse response) throws Exception {
        response.getCode();
        // The picked item is the response data. A null item leaves selectedImage null, since
        // resetCertify already cleared it.
        ImageItem item = (ImageItem) response.getData();
        if (item == null) {
            return;
        }
        selectedImage = item;
        ImageLoader.getInstance().loadImageOrPlaceholder(this, item.getPath(), topImage, 0, null);
    }

    private void onResetDone() throws Exception {
        submitButton.setEnabled(true);
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * Clears the old selection and restores the gender sample before picking, so a pick that
     * yields nothing leaves no stale preview or item. onResetDone runs in doFinally, re-enabling
     * the button and calling start() to pair with the stop() below.
     */
    public final void resetCertify() {
        selectedImage = null;
        TUser mine = UserManager.getInstance().getCurrentUser();
        if (mine != null) {
            if (mine.getGender() == 0) {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nv);
            } else {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
            }
        } else {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
        }
        ServiceLocator.getInstance(Startable.class).stop();
        ServiceLocator.getInstance(CertifyService.class)
                .with(this)
                .pick()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(MyRealRGAuthenticationActivity.this::onResetDone)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImagePicked, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void onSubmitButtonClick(MyRealRGAuthenticationActivity activity, View view) {
        // Forwards a submit tap to the private handler, which checks for a picked image before
        // uploading.
        activity.onSubmitClick(view);
    }

    /**
     * Forwards a sample-image tap, which starts the camera permission step.
     */
    public static void onTopImageClick(MyRealRGAuthenticationActivity activity, View view) {
        activity.onPickImageClick(view);
    }
}
