/*
 * Lets the user pick a cover image and enter a name, then creates a family and opens its detail
 * screen. Tapping the avatar requests permission with uploadCover as the callback. uploadCover
 * picks an image through CertifyService and stores the result in the shared cover field, and also
 * shows it in avatarView. Tapping confirm runs validateAndCreate, which reads that field and the
 * name before calling createFamily. Every request is bound to ON_DESTROY, so no result handler
 * runs on a destroyed screen.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.family.click.CreateFamilyClickListener;
import app.family.click.CreateFamilySubmitClickListener;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.model.FamilyCoverImage;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;

import permission.PermissionHelper;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ImageUtils;

import response.ApiResponse;

import com.uber.autodispose.AutoDispose;

import picker.ImageItem;

import certify.CertifyService;

public class CreateFamilyActivity extends BaseActivity {

    public ImageView avatarView;
    public EditText nameInput;
    public CustomActionBar actionBar;
    public Button confirmButton;

    /**
     * Stays null until a pick returns data; validateAndCreate refuses to submit while it is null.
     */
    public FamilyCoverImage cover;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_create_famify;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers with the same CertifyService that uploadCover later asks to pick the image.
        ServiceLocator.getInstance(CertifyService.class).register(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        avatarView = findViewById(R.id.iv_family_avatar);
        nameInput = findViewById(R.id.et_input_name);
        confirmButton = findViewById(R.id.btn_confirm);

        actionBar.setStyle(getString(R.string.app_activity_family_create));
        avatarView.setOnClickListener(new CreateFamilyClickListener(this));
        confirmButton.setOnClickListener(new CreateFamilySubmitClickListener(this));
    }

    /**
     * Static entry point that forwards to the private handler, so code outside the class can route
     * a click here.
     */
    public static void handleAvatarClick(CreateFamilyActivity activity, View view) {
        activity.onAvatarClick(view);
    }

    private void onAvatarClick(View view) {

        requestStoragePermission();

    }

    public static void handleConfirmClick(CreateFamilyActivity activity, View view) {
        activity.validateAndCreate(view);
    }

    private void validateAndCreate(View view) {

        String name = nameInput.getText().toString();

        // The cover is checked before the name, so with both missing only the cover message is
        // reported.
        if(cover == null) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_family_create_cover_empty);
            return;
        }

        // TextUtils.isEmpty rejects only null or zero-length text; a name of spaces passes
        // through.
        if(TextUtils.isEmpty(name)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_family_create_name_empty);
            return;
        }

        createFamily(name, cover);
    }

    public void requestStoragePermission() {
        PermissionHelper.request(this, this::uploadCover);
    }

    public void uploadCover() {
        // Startable is stopped before the pick and started again in hideLoading through doFinally,
        // so the pair is rebalanced after success, error or disposal.
        ServiceLocator.getInstance(Startable.class).stop();
        ServiceLocator.getInstance(CertifyService.class)
                .from(this)
                .pickImage()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onUploadResult,ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onUploadResult(ApiResponse<ImageItem> response) throws Exception {

        // A response without data keeps any earlier cover and the image already shown.
        if(!response.hasData()) {
            return;
        }

        cover = ImageUtils.toCoverImage(response.getData());

        ImageLoader.getInstance().loadImageSimple(this, cover.getUrl(), avatarView, null);
    }

    public final void createFamily(String name, FamilyCoverImage cover) {
        // Failures go to TransferCallback.onFailure and the screen stays open, so the user can
        // retry.
        ApiClient.getInstance().createFamily(name, cover)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCreateSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onCreateSuccess(CreateBean bean) throws Exception {
        // The finish request comes before navigation, so the detail screen is opened while this
        // screen is closing.
        finish();
        ActivityNavigator.getInstance().openFamilyDetail(this, bean.getId());
    }
}
