/*
 * Binds the account to another user, either directly with a code or, in the second tab, by user ID
 * plus an uploaded screenshot sent for audit. setWindowBackground wires the action bar, tabs and
 * text watcher, then fetches the existing binding. onBindInfoLoaded stores boundUserId, which
 * refreshInputState uses to prefill the field and hide the button. bindType, set by onTypeChanged,
 * drives validation and which API submit calls. The image path runs checkPermission,
 * pickAndUpload, onImagesSelected and then onImageUploaded, which stores picUrl for submit. Every
 * request here calls Startable.start in doFinally.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import io.reactivex.android.schedulers.AndroidSchedulers;

import permission.PermissionHelper;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ImageUtils;

import util.EmptyChecker;

import com.uber.autodispose.AutoDispose;

import java.util.ArrayList;
import java.util.List;

import picker.ImageItem;

import certify.CertifyService;

import io.reactivex.functions.Consumer;

import bind.BindInfo;
import app.mine.click.BindCodeClickListener;
import app.mine.click.BindCodeClick2;
import app.mine.click.BindCodeClick;

public class BindCodeActivity extends BaseActivity implements TextWatcher {
    public CustomActionBar actionBar;
    public EditText codeInput;
    public Button btnNext;
    public ImageView ivPic;
    public LinearLayout picLayout;

    /**
     * 0 selects a direct bind by code, and 1 selects an audited request that needs a screenshot.
     * It is set by onTypeChanged.
     */
    public Integer bindType = 0;
    /**
     * Stays null until onBindInfoLoaded receives a non-null BindInfo.
     */
    public Long boundUserId = null;
    /**
     * Set by onImageUploaded and sent only with the audit request. Switching tabs does not clear
     * it.
     */
    public String picUrl;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bindcode;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;  // 使用顶部状态栏ID
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // pickAndUpload later asks this same service to pick images.
        ServiceLocator.getInstance(CertifyService.class).attach(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setActions("申请绑定", "记录", new BindCodeClickListener(this));
        actionBar.setBackClickListener(new BindCodeClick2(this));

        RadioGroup tabGroup = findViewById(R.id.rg_tab);
        // The tab is checked before the listener is attached, so this initial check does not call
        // onTypeChanged. The field's initial bindType of 0 already matches this tab.
        tabGroup.check(R.id.rb_text);
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onTypeChanged(group, checkedId);
        });

        codeInput = findViewById(R.id.et_real_name);
        btnNext = findViewById(R.id.btn_next);
        ivPic = findViewById(R.id.iv_pic);
        picLayout = findViewById(R.id.ic_ll);
        ivPic.setOnClickListener(this::onPickImageClick);
        // Hidden at start because the default tab does not need a screenshot.
        picLayout.setVisibility(View.GONE);


        // Fetches the existing binding. Errors go to TransferCallback.onFailure, and the
        // subscription is disposed at ON_DESTROY.
        ApiClient.getService().getBindInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoadingAfterFetch)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBindInfoLoaded, ServiceLocator.getInstance(TransferCallback.class)::onFailure);


        btnNext.setOnClickListener(new BindCodeClick(this));
        // From here on, every text change goes through afterTextChanged, which enables or disables
        // the button.
        codeInput.addTextChangedListener(this);

    }

    /**
     * 校验输入
     */
    public final boolean validateInput(String code, String imgUrl) {
        // The image is required only when bindType is 1. For example, bindType 1 with code "123"
        // and no picUrl fails with the screenshot prompt.
        if (EmptyChecker.isEmpty(code)) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("请输入绑定信息");
            return false;
        }
        if (bindType == 1 && EmptyChecker.isEmpty(imgUrl)) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("请上传邀请截图");
            return false;
        }
        return true;
    }

    /**
     * 根据绑定类型刷新界面状态
     */
    public final void refreshInputState() {
        // Every type change clears the field. This setText also runs afterTextChanged, which
        // disables the button until new text is typed.
        codeInput.setText("");
        if (bindType == 1) {
            btnNext.setVisibility(View.VISIBLE);
        } else if (bindType == 0) {
            if (boundUserId != null) {
                // With a known binding, the code tab shows that id, for example "12345", and hides
                // the button so no second bind can be sent.
                codeInput.setText("" + boundUserId);
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        String text = codeInput.getText().toString().trim();
        if (!EmptyChecker.isEmpty(text)) {
            try {
                // 尝试转换为数值
                long v = Long.parseLong(text);
                // "0" or "000" parses to zero and is cleared. The nested setText re-enters with
                // empty text and disables the button again; the return keeps it from being enabled
                // here.
                if (v == 0L) {
                    codeInput.setText("");
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                    return;
                }
            } catch (Exception parseEx) {
                // 转换失败默认禁用按钮
                btnNext.setEnabled(false);
                // For example, "abc" or a number beyond the long range such as
                // "99999999999999999999" ends up here.
                btnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                return;
            }
            // 合法数值启用按钮
            btnNext.setEnabled(true);
            // Any nonzero long passes, including negatives such as "-5".
            btnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            // 为空禁用按钮
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }




    public void checkPermission(int actionType) {
        PermissionHelper.request(this,
                () -> onPermissionGranted(actionType)
        );
    }

    
    private void onPermissionGranted(int actionType) {
        pickAndUpload(actionType);
    }

    public void pickAndUpload(int actionType) {
        // The Startable is stopped before the picker opens and started again in doFinally. The
        // picker is limited to one image.
        ServiceLocator.getInstance(Startable.class).stop();
        ServiceLocator.getInstance(CertifyService.class).pickImages(this)
                .maxCount(1)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoadingAfterRequest)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImagesSelected, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onPickImageClick(View view) {
        checkPermission(0);
    }

    private void openRecords(View v) {
        ActivityNavigator.getInstance().openMyBindCodeList(this);
    }
    
    @SuppressLint("NonConstantResourceId")
    private void onTypeChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // bindType is assigned before refreshInputState in each branch because that method
            // reads it.
            case R.id.rb_text:
                bindType = 0;
                refreshInputState();
                codeInput.setHint("请输入邀请码");
                picLayout.setVisibility(View.GONE);
                break;
            case R.id.rb_audio:
                codeInput.setHint("请输入用户ID");
                bindType = 1;
                refreshInputState();
                picLayout.setVisibility(View.VISIBLE);
                break;
            default:
                codeInput.setHint("请输入邀请码");  // 默认提示
                bindType = 0;
                refreshInputState();
                picLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void submit(View view) {
        // 基础校验
        String code = codeInput.getText().toString().trim();
        // The input is trimmed, so spaces alone count as empty. That case gets the resource
        // message here, before validateInput runs.
        if (code.isEmpty()) {  // 检查邀请码
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_login_dialog_bind_code);
            return;
        }
        // 先校验输入
        if (!validateInput(code, picUrl)) {  // 验证输入格式
            return;
        }

        // 执行绑定逻辑
        if (bindType == 0) {
            ServiceLocator.getInstance(Startable.class).stop();
            ApiClient.getService().bindCode(code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dismissLoadingAfterBind)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onBindSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        } else {
            ServiceLocator.getInstance(Startable.class).stop();
            ApiClient.getService().bindAudit(bindType, code, picUrl)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(this::dismissLoadingAfterApply)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onAuditSubmitted, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    private void dismissLoadingAfterFetch() throws Exception {
        // These five callbacks run from doFinally, so start happens after success, error or
        // disposal.
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void dismissLoadingAfterBind() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void dismissLoadingAfterApply() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void dismissLoadingAfterRequest() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void dismissLoadingAfterUpload() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * 首次请求绑定数据后处理
     */
    private void onBindInfoLoaded(BindInfo wechatVerificationBean) throws Exception {
        // A null response changes nothing. Otherwise refreshInputState clears the field even when
        // the returned user id is null.
        if (wechatVerificationBean != null) {
            boundUserId = wechatVerificationBean.getUserId();
            refreshInputState();
        }
    }

    /**
     * 文字绑定成功处理
     */
    private void onBindSuccess(Boolean success) throws Exception {
        if (success) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("操作成功!");
        }
    }

    /**
     * 审核提交成功处理
     */
    private void onAuditSubmitted(Boolean success) throws Exception {
        if (success) {
            ServiceLocator.getInstance(TransferCallback.class).onSuccess("已提交审核~");
        }
    }

    /**
     * 选择完成后上传图片
     */
    private void onImagesSelected(List<ImageItem> items) throws Exception {
        // An empty selection skips the upload; the picker's doFinally has already called start.
        if (items.isEmpty()) {
            return;
        }
        List uploadList = new ArrayList<>(items.size());
        for (ImageItem item : items) {
            uploadList.add(ImageUtils.toUploadImage(item));
        }
        // The Startable is stopped again for the upload, which has its own doFinally.
        ServiceLocator.getInstance(Startable.class).stop();
        UserManager.getAccount()
                .uploadImages(uploadList, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoadingAfterUpload)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImageUploaded, (Consumer<Throwable>) ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 图片上传成功回调
     */
    @SuppressLint("CheckResult")
    private void onImageUploaded(List<String> strings) throws Exception {
        // An empty or null result leaves picUrl and the preview unchanged.
        if (strings == null || strings.isEmpty()) {
            return;
        }
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_edit_info_load_success);
        // Only the first returned URL is kept; it becomes the screenshot sent by submit.
        picUrl = strings.get(0);
        ImageLoader.getInstance().loadImageFillSized(this, strings.get(0), ivPic, 0, null);
    }

    // Static entry points of the throttled click classes (one per button).

    /** BindCodeClick2 (back button): leaves the screen. */
    public static void onBackClick(BindCodeActivity activity, View view) {
        // These static methods live inside the class, so they can reach the private submit and
        // openRecords through the passed activity.
        activity.onBackPressed();
    }

    /** BindCodeClick (bind button). */
    public static void onBindClick(BindCodeActivity activity, View view) {
        activity.submit(view);
    }

    /** BindCodeClickListener (records entry). */
    public static void relayOpenRecords(BindCodeActivity activity, View view) {
        activity.openRecords(view);
    }
}
