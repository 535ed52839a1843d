/*
 * Runs the real-person certification entry screen. At creation it picks gender-specific images and
 * caches whether certification is manual ("artificial"). On every resume it reloads the certify
 * state, and for passed or pending states it shows a tip whose dismissal closes the screen. The
 * start button opens a confirm dialog. Its confirm opens profile editing, and its cancel starts
 * certification: the type is re-fetched, then either the manual-upload screen opens or the phone
 * permission is requested and the certify API is called. The submit button stays disabled while
 * that chain runs.
 */
package com.evdarex.sliao.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.dialog.CommonDialogFragment;
import app.locator.ServiceLocator;
import app.im.callbacks.TransferCallback;
import app.chat.ChatManager;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.ui2.ToastManager;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import response.ApiResponse;

import app.notice.UserManager;

import com.uber.autodispose.AutoDispose;

import permission.PermissionItem;
import permission.PermissionRequester;
import app.mine.click.MyRealAuthClick;

public class MyRealAuthenticationActivity extends BaseActivity implements CommonDialogFragment.CommonDialogListener {

    /**
     * Gives this screen's fragment tags a unique prefix; CONFIRM_DIALOG_TAG is the only tag the
     * dialog callbacks accept.
     */
    public static final String TAG_PREFIX = MyRealAuthenticationActivity.class.getName() + "_";
    public static final String CONFIRM_DIALOG_TAG = TAG_PREFIX + "confirm";
    public ImageView topImage;
    public ImageView exampleImage;
    public CustomActionBar actionBar;
    public Button submitButton;
    /**
     * Filled from certify type 1 at creation; checkCertifyType overwrites it with a fresh value
     * before it branches.
     */
    public Boolean artificial = false;

    /**
     * Dismiss listener of the state tip, so closing the tip in any way also closes the screen.
     */
    private void onDialogDismissed(DialogInterface di) {
        finish();
    }

    /**
     * Confirm handler of the state tip. It only dismisses the tip, and the dismiss listener then
     * finishes the activity; the null check lets it accept a missing dialog.
     */
    public static void dismissDialog(CommonTipDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_real_authentication;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        topImage = findViewById(R.id.iv_real_authentication_top);
        exampleImage = findViewById(R.id.iv_example);
        submitButton = findViewById(R.id.btn_to_real_authentication);
        actionBar.setStyle(getString(R.string.app_real_person_certify));
        // Gender 0 selects the nv images; any other gender, or no logged-in user, falls back to
        // the nan images.
        TUser mine = UserManager.getInstance().getCurrentUser();
        if (mine != null) {
            if (mine.getGender() == 0) {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nv);
                exampleImage.setImageResource(R.mipmap.app_real_authentication_example_nv);
            } else {
                topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
                exampleImage.setImageResource(R.mipmap.app_real_authentication_example_nan);
            }
        } else {
            topImage.setImageResource(R.mipmap.app_real_authentication_top_nan);
            exampleImage.setImageResource(R.mipmap.app_real_authentication_example_nan);
        }
        // Only fills the artificial cache. On an error it goes to TransferCallback, and the cache
        // stays false.
        UserManager.getInstance().getCertifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCertifyTypeLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        submitButton.setOnClickListener(new MyRealAuthClick(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the manual-upload screen, so a newly
        // pending or passed state is noticed without reopening.
        refreshCertifyState();
    }

    public final void refreshCertifyState() {
        UserManager.getInstance()
                .getRealPersonCertifyState()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showCertifyState, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * State 1 shows the passed message and 0 the under-review one. Any other state shows nothing,
     * which leaves the user free to start certification.
     */
    private void showCertifyState(CertifyStateBean certifyStateBean) throws Exception {
        // 1: passed, 0: under review
        if (certifyStateBean.getState().intValue() == 1
                || certifyStateBean.getState().intValue() == 0) {
            CommonTipDialog dialog = new CommonTipDialog(this);
            dialog.setTitle("认证提示~");
            dialog.setCancelable(true);
            dialog.setMessage("您的认证" + (certifyStateBean.getState().intValue() == 1 ? "已通过!" : "正在审核中!请留意助手消息!"));
            dialog.setOnDismissListener(this::onDialogDismissed);
            dialog.setOnConfirmListener(MyRealAuthenticationActivity::dismissDialog);
            dialog.show();
        }
    }

    private void onCertifyTypeLoaded(CertifyTypeBean value) throws Exception {
        artificial = value.getArtificial();
    }

    @Override
    public void onDialogConfirm(CommonDialogFragment dialog) {
        String tag = dialog.getTag();
        // Only the confirm dialog reports here; any other tag throws an Error, which crashes the
        // screen instead of being ignored.
        if (tag.equals(CONFIRM_DIALOG_TAG)) {
            ActivityNavigator.getInstance().openEditInformation(this);
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void onDialogCancel(CommonDialogFragment dialog) {
        String tag = dialog.getTag();
        // Cancel of the confirm dialog is what starts certification, while confirm goes to edit
        // information.
        if (CONFIRM_DIALOG_TAG.equals(tag)) {
            startCertify();
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    /**
     * Disables the button at once so repeated taps cannot start a second chain. doOnError
     * re-enables it when the type request fails, because the subscriber's error handler only
     * reports the error.
     */
    public final void startCertify() {
        submitButton.setEnabled(false);
        UserManager.getInstance().getCertifyType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> submitButton.setEnabled(true))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::checkCertifyType, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onSubmitClicked(View v) {
        showConfirmDialog();
    }

    /**
     * For a non-manual type, the PHONE permission is requested and onPermissionResult continues.
     * For a manual type, the button is re-enabled and the manual-upload screen opens.
     */
    private void checkCertifyType(CertifyTypeBean value) throws Exception {
        // The branch uses the artificial field, updated from the freshly fetched type.
        artificial = value.getArtificial();
        if (!artificial) {
            ServiceLocator.getInstance(PermissionRequester.class)
                    .requestPermissions(new PermissionItem("PHONE", false, false))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPermissionResult, Throwable::printStackTrace);
        } else {
            submitButton.setEnabled(true);
            ActivityNavigator.getInstance().openMyRealRGAuthentication(MyRealAuthenticationActivity.this);
        }
    }

    private void enableSubmit() throws Exception {
        submitButton.setEnabled(true);
    }

    /**
     * A successful certify response closes the screen without inspecting its contents.
     */
    private void onCertifyResult(ApiResponse response) throws Exception {
        finish();
    }

    private void onPermissionResult(Boolean result) throws Exception {
        // On grant, third-party setup runs before the certify request, and doFinally re-enables
        // the button on success or error. A denial re-enables it right away and asks for the
        // permission with a toast.
        if (result) {
            ChatManager.getInstance().initThirdParty();
            UserManager.getInstance()
                    .requestCertify()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::enableSubmit)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyRealAuthenticationActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onCertifyResult, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            submitButton.setEnabled(true);
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    public final void showConfirmDialog() {
        // Looks for a dialog already shown under the tag, so quick double taps do not stack two
        // copies.
        if (getSupportFragmentManager().findFragmentByTag(CONFIRM_DIALOG_TAG) == null) {
            CommonDialogFragment.newInstance(true, getString(R.string.app_dialog_real_authentication_confirm_title),
                    getString(R.string.app_dialog_real_authentication_confirm_content),
                    getString(R.string.app_dialog_real_authentication_confirm_confirm),
                    getString(R.string.app_dialog_real_authentication_confirm_cancel),
                    null).show(getSupportFragmentManager(), CONFIRM_DIALOG_TAG);
        }
    }

    // Static entry points of the throttled click classes (one per button).

    /** MyRealAuthClick (start button). */
    public static void onStartAuthClick(MyRealAuthenticationActivity activity, View view) {
        // Forwards to the private submit handler, which only opens the confirm dialog.
        activity.onSubmitClicked(view);
    }
}
