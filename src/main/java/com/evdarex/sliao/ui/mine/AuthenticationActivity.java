/*
 * Runs a real-name verification form. The user enters an ID number and a name and, outside charge
 * mode, picks front and back ID card photos, which are uploaded to get URLs. The intent's
 * "is_charge" extra, built by createChargeArgs, sets chargeMode. Outside charge mode, a
 * certify-type request then sets artificial and recomputes chargeMode. On submit, onNextClick
 * validates the input, then either sends a manual review with the photo URLs or requests the PHONE
 * permission and runs the automatic certify call. Photo picking and upload stop the Startable
 * service and restart it in doFinally. Every async result is observed on the main thread and
 * disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ImageUtils;

import response.ApiResponse;
import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import certify.CertifyService;
import app.chat.ChatManager;
import app.mine.click.AuthenticationActionClickListener;
import app.mine.click.AuthenticationClick;
import app.mine.click.AuthenticationClickListener;
import permission.PermissionHelper;
import app.locator.ServiceLocator;
import app.notice.UserManager;
import app.media.ImageLoader;
import permission.PermissionItem;
import permission.PermissionRequester;
import picker.ImageItem;
import app.ui2.ToastManager;
import util.EmptyChecker;
import util.IdCardValidator;

import java.util.ArrayList;
import java.util.List;
import com.uber.autodispose.AutoDispose;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    public CustomActionBar actionBar;
    /**
     * Stays false until the certify-type response arrives, so the next button takes the automatic
     * path until then.
     */
    public Boolean   artificial = false;
    /**
     * First read from the intent, then overwritten by onCertifyTypeLoaded as the inverse of
     * artificial.
     */
    public boolean chargeMode = false;
    public EditText realNameInput;
    public EditText idNumberInput;
    public ImageView idFrontImage;
    public ImageView idBackImage;
    public Button nextButton;
    public LinearLayout idImageLayout;
    /**
     * Both URLs are filled only by onImageUploaded and stay null if the matching photo is never
     * uploaded.
     */
    public String idFrontUrl;
    public String idBackUrl;
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_authentication;
    }
    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }
    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        chargeMode = getIntent().getBooleanExtra("is_charge", false);
        // Reads the charge flag and attaches this activity to CertifyService before the layout is
        // set up.
        ServiceLocator.getInstance(CertifyService.class).attach(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        idNumberInput = findViewById(R.id.et_certificates_num);
        realNameInput = findViewById(R.id.et_real_name);
        nextButton = findViewById(R.id.btn_next);
        idFrontImage = findViewById(R.id.iv_add_id_img1);
        idBackImage = findViewById(R.id.iv_add_id_img2);
        idImageLayout = findViewById(R.id.ic_ll);
        idFrontImage.setOnClickListener(new AuthenticationClick(this));
        idBackImage.setOnClickListener(new AuthenticationClickListener(this));
        actionBar.setStyle(getString(R.string.app_real_name_certify));
        // The photo section's visibility is set once from the intent flag; a later change to
        // chargeMode in onCertifyTypeLoaded does not toggle it again.
        if (chargeMode) {
            idImageLayout.setVisibility(View.GONE);
        } else {
            idImageLayout.setVisibility(View.VISIBLE);
        }
        // The type is fetched only outside charge mode, so in charge mode artificial stays false
        // and submission always takes the automatic path.
        if (!chargeMode) {
            UserManager.getInstance().getCertifyType(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(
                            data -> {
                                onCertifyTypeLoaded(data);
                            },        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
        nextButton.setOnClickListener(new AuthenticationActionClickListener(this));
        idNumberInput.addTextChangedListener(this);
        realNameInput.addTextChangedListener(this);
    }
    /**
     * artificial true gives chargeMode false, which selects the manual submission; artificial
     * false gives chargeMode true, which selects the automatic path.
     */
    private void onCertifyTypeLoaded(CertifyTypeBean data) throws Exception {
        artificial = data.getArtificial();
        chargeMode = !artificial;
    }
    /**
     * Flag 0 means the front image and 1 the back; the value travels through the picker and upload
     * to onImageUploaded.
     */
    private void onFrontImageClick(View view) {
        checkStoragePermission(0);
    }
    private void onBackImageClick(View view) {
        checkStoragePermission(1);
    }
    private void onNextClick(View view) {
        String idNumber = idNumberInput.getText().toString().trim();
        String realName = realNameInput.getText().toString().trim();
        if (validateInputs(idNumber, realName, idFrontUrl, idBackUrl)) {
            // Manual review only when the type response said artificial; for example, an intent
            // with is_charge true skips the type request and falls to the else branch.
            if (artificial && !chargeMode) {
                UserManager.getInstance().submitManualCertify(realName, idNumber, idFrontUrl, idBackUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(                        data -> {
                            onSubmitResult(data);
                        }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
            } else {
                // Automatic path: ask for the PHONE permission first; a failure of the permission
                // request is only printed and nothing is submitted.
                ServiceLocator.getInstance(PermissionRequester.class)
                        .requestPermissions(new PermissionItem("PHONE",
                                false,false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(isGrant -> {
                            checkPermissionAndSubmit(realName, idNumber, isGrant);
                        }, e -> {
                            e.printStackTrace();
                        });
            }
        }
    }
    /**
     * On denial it shows a toast and stops. On grant it initializes the chat third-party layer,
     * then certifies with the stored URLs, which are null when no photos were uploaded.
     */
    private void checkPermissionAndSubmit(String realName, String idNumber, Boolean isGrant) throws Exception {
        if (isGrant) {
            ChatManager.getInstance().initThirdParty();
            UserManager.getInstance().certify(realName, idNumber, idFrontUrl, idBackUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(                    data -> {
                        onAuthSuccess(data);
                    }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }
    private void onAuthSuccess(ApiResponse data) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_success));
        finish();
    }
    /**
     * A null response or an empty certify id counts as failure; in both outcomes a message is
     * reported and the activity finishes.
     */
    private void onSubmitResult(IDBean data) throws Exception {
        if (data == null || EmptyChecker.isEmpty(data.getCertifyId())) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_fail));
        } else {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess(getString(R.string.app_authentication_post_success));
        }
        finish();
    }
    /**
     * Checks the ID number before the name and reports only the first failure through onProgress;
     * the two URL arguments play no part in the result.
     */
    public final boolean validateInputs(String idNumber, String realName, String frontImageUrl, String backImageUrl) {
        if (!IdCardValidator.isValid(idNumber)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_authentication_input_right_id);
            return false;
        }
        if (EmptyChecker.isEmpty(realName)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_authentication_put_realname);
            return false;
        }
        return true;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        String idNumber = idNumberInput.getText().toString().trim();
        String realName = realNameInput.getText().toString().trim();
        // Enables the button only when the trimmed ID is exactly 18 characters and the name is
        // non-empty; with 17 characters it stays disabled. Full validity is checked later by
        // IdCardValidator.
        if (idNumber.length() == 18 && !EmptyChecker.isEmpty(realName)) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }
    public void checkStoragePermission(int flag) {
        // PermissionHelper gets a callback that opens the picker for the same flag.
        PermissionHelper.request(this, () -> openImagePicker(flag));
    }

    private void openImagePicker(int flag) {
        uploadIdImage(flag);
    }

    public void uploadIdImage(int type) {
        // Stopped while the picker is open; doFinally restarts it whether picking completes or
        // fails.
        ServiceLocator.getInstance(Startable.class).stop();
        ServiceLocator.getInstance(CertifyService.class).selectImages(this)
                .setMaxCount(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.getInstance(Startable.class).start();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(                items -> onImagesPicked(type, items), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }
    private void onImagesPicked(int type, List<ImageItem> items) throws Exception {
        // An empty selection, such as a cancelled picker, returns without uploading; Startable was
        // already restarted by the picker chain.
        if (items.isEmpty()) {
            return;
        }
        // Local file paths of the picked items are collected for upload; with max count 1 this is
        // a single path.
        List<String> sign = new ArrayList<>(items.size());
        for (ImageItem item : items) {
            sign.add(ImageUtils.getPath(item));
        }
        // Stopped again for the upload and restarted by that chain's own doFinally.
        ServiceLocator.getInstance(Startable.class).stop();
        UserManager.getInstance().uploadImages(sign, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    ServiceLocator.getInstance(Startable.class).start();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((                        imageUrls) -> {
                            onImageUploaded(type, imageUrls);
                        },        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onImageUploaded(int type, List<String> imageUrls) throws Exception {
        // A null or empty URL list leaves both the stored URL and the preview unchanged.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_edit_info_load_success);
        // Only the first URL is kept; type 0 sets the front, and any other value is treated as the
        // back.
        if (type == 0) {
            idFrontUrl = imageUrls.get(0);
        } else {
            idBackUrl = imageUrls.get(0);
        }
        // Shows the uploaded image in the matching preview, so the user can see which side was
        // set.
        ImageLoader.getInstance().loadImageFillSized(
                this,                imageUrls.get(0),
                type == 0 ? idFrontImage : idBackImage,
                0,
                null
        );
    }
    /**
     * Both static helpers only restart Startable, just like the doFinally blocks in the picker and
     * upload chains.
     */
    public static void hideLoadingDialog() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    public static void hideUploadLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    // Entry points for the click listener classes, which cannot reach the private handlers.
    public static void dispatchFrontImageClick(AuthenticationActivity activity, View view) {
        activity.onFrontImageClick(view);
    }

    public static void dispatchBackImageClick(AuthenticationActivity activity, View view) {
        activity.onBackImageClick(view);
    }

    public static void dispatchNextClick(AuthenticationActivity activity, View view) {
        activity.onNextClick(view);
    }

    /**
     * The key must match the one read in initBeforeView; an intent built with true hides the photo
     * section and skips the type request.
     */
    public static Bundle createChargeArgs(boolean isCharge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_charge", isCharge);
        return bundle;
    }

    // Entry points of the throttled click classes (set on the ID card images and the next button).

    /** AuthenticationClick, on the front image of the ID card. */
    public static void handleFrontClick(AuthenticationActivity activity, View view) {
        // Has the same effect as dispatchFrontImageClick.
        activity.onFrontImageClick(view);
    }

    /** AuthenticationClickListener, on the back image of the ID card. */
    public static void handleBackClick(AuthenticationActivity activity, View view) {
        // Has the same effect as dispatchBackImageClick.
        activity.onBackImageClick(view);
    }

    /** AuthenticationActionClickListener, on the next button. */
    public static void handleNextClick(AuthenticationActivity activity, View view) {
        // Has the same effect as dispatchNextClick; validation and path selection happen in
        // onNextClick.
        activity.onNextClick(view);
    }
}
