/*
 * Collects a feedback report and submits it through ApiClient: a type picked from a radio group, a
 * description capped at 300 characters, up to six images and an optional contact string.
 * setWindowBackground binds the views and wires the listeners. Typing in the report field trims
 * any overflow, updates the counter and lets the next button be enabled only when there is
 * non-blank text. The image adapter calls requestStoragePermission, and a grant leads to
 * pickImages, which appends the chosen images to the adapter. The next button reaches submit
 * through FeedbackClickListener and onNextClick; submit validates the input and calls
 * sendFeedback. Each Rx subscription here is disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lingxinapp.live.R;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.view.FlowRadioGroup;

import app.base.ui.BaseActivity;
import app.media.DensityUtils;
import app.navigation.ActivityNavigator;
import app.notice.ApiClient;
import app.notice.UserManager;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.ui.CustomImagePhotoFragment;
import app.ui2.ToastManager;
import permission.PermissionItem;
import permission.PermissionRequester;

import text.StringFormatter;

import util.EmptyChecker;
import app.display.StatusBarUtils;

import response.ApiResponse;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import adapter.ImageSelectAdapter;
import picker.ImageItem;
import album.AlbumPreviewInfo;
import loader.PreviewLoaderFactory;
import com.uber.autodispose.AutoDispose;
import certify.CertifyService;
import upload.UploadImage;

import java.util.ArrayList;
import java.util.List;
import app.mine.click.FeedbackClickListener;

public class FeedbackActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public EditText reportEditText;
    public EditText contactEditText; // 联系方式编辑框
    public TextView wordCountTextView;
    public RecyclerView recyclerView;
    public ImageSelectAdapter imageAdapter;
    public FlowRadioGroup typeRadioGroup;
    public Button nextButton;

    /**
     * Caps the adapter, and pickImages asks only for the remaining slots: with 2 images already
     * added, the picker gets a maximum of 6 - 2 = 4.
     */
    public final int maxImageCount = 6;
    /**
     * Enforced in afterTextChanged by deleting every character past this index, and shown as the
     * denominator of the counter.
     */
    public final int maxReportLength = 300;
    /**
     * Holds 0 to 8 from onTypeChanged and is sent as the type in submitFeedback; it stays 0 until
     * the checked radio button changes.
     */
    public int feedbackType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_feedback;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The same CertifyService instance is fetched again in pickImages, where it is attached
        // and used to pick images.
        ServiceLocator.getInstance(CertifyService.class).init(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        StatusBarUtils.setTransparent(this);

        actionBar = findViewById(R.id.actionbar);
        nextButton = findViewById(R.id.btn_next);
        typeRadioGroup = findViewById(R.id.rg_all);
        reportEditText = findViewById(R.id.et_report);
        wordCountTextView = findViewById(R.id.tv_et_num);
        recyclerView = findViewById(R.id.recycler);
        contactEditText = findViewById(R.id.et_user_contact);

        actionBar.setStyle(getString(R.string.app_mine_customer_feedback));
        // Stays disabled until refreshNextButton sees non-blank report text.
        nextButton.setEnabled(false);

        initRecyclerView();

        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onTypeChanged(group, checkedId));

        nextButton.setOnClickListener(new FeedbackClickListener(this));

        reportEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Deleting inside this callback fires it once more, and that second pass finds no
            // overflow. For example, pasting 350 characters trims the text to 300 and the counter
            // shows 300/300.
            @Override
            public void afterTextChanged(Editable editable) {
                //限制范围
                if (editable.length() > maxReportLength) {
                    //截取掉多余的字符
                    editable.delete(maxReportLength, editable.length());
                }
                //显示字符数目
                int len = editable.length();
                wordCountTextView.setText(StringFormatter.format("%d/%d", len, maxReportLength));
                // Runs on every edit, so the button follows the trimmed text. Clearing the field
                // disables it again.
                refreshNextButton();
            }
        });
    }

    /**
     * 初始化九宫格
     */
    public final void initRecyclerView() {
        int spanCount = 3;
        // Gap between cells. It is also subtracted from the width when the cell size is computed
        // below.
        final int spacing = DensityUtils.dpToPxApp(8);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        recyclerView.setItemAnimator(null);

        // 动态计算格子大小
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The width is only meaningful once the view is shown. The listener removes itself
                // after the first such layout, so the size is computed only once.
                if (recyclerView.isShown()) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Cell size is (width - gaps) / columns. With a width of 1080 px and a spacing
                    // of 24 px, that is (1080 - 48) / 3 = 344 px. imageAdapter is assigned further
                    // down, but this callback runs on a later layout pass, when it is already set.
                    imageAdapter.setImageSize((recyclerView.getWidth() - spacing * (spanCount - 1)) / spanCount);
                }
            }
        });
        // The adapter invokes requestStoragePermission as its add callback, which leads into the
        // permission and picker flow.
        imageAdapter = new ImageSelectAdapter(this, this::requestStoragePermission);
        imageAdapter.setAddIconRes(R.mipmap.app_mine_feed_back_add_image_bg_icon);
        imageAdapter.setBadgeRes(0);
        imageAdapter.setBadgeText("");
        imageAdapter.setMaxCount(maxImageCount);
        recyclerView.setAdapter(imageAdapter);
        // A tapped image opens the full-screen preview at that index.
        imageAdapter.setOnItemClickListener((view, index) -> onPreviewImage(view, index));
    }

    /**
     * 预览
     */
    private void onPreviewImage(View itemView, int position) {
        // Returns with nothing to preview, or with no current user, because the preview arguments
        // need the user id.
        List<ImageItem> list = imageAdapter.getItems();
        if (list.isEmpty()) {
            return;
        }
        TUser user = UserManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        List<AlbumPreviewInfo> previewInfoList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ImageItem item = list.get(i);
            AlbumPreviewInfo btnAlbumPreviewInfo = new AlbumPreviewInfo();
            String url;
            // Local items not flagged remote show their local path. Any item flagged remote shows
            // its original URL. Everything else falls back to getPath.
            if (item.hasLocalPath() && !item.isRemote()) {
                url = item.getLocalPath();
            } else if (item.isRemote() || (item.hasLocalPath() && item.isRemote())) {
                url = item.getOriginalUrl();
            } else {
                url = item.getPath();
            }
            btnAlbumPreviewInfo.setUrl(url);
            btnAlbumPreviewInfo.setPreviewable(true);
            btnAlbumPreviewInfo.setMediaType(1);
            Rect bounds = new Rect();
            // Returns null for items that are not laid out. In that case the bounds stay an empty
            // Rect, and the preview gets no on-screen origin for that entry.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                View imageContainerView = viewHolder.itemView.findViewById(R.id.fiv);
                if (imageContainerView != null) {
                    imageContainerView.getGlobalVisibleRect(bounds);
                }
            }
            btnAlbumPreviewInfo.setBounds(bounds);
            previewInfoList.add(btnAlbumPreviewInfo);
        }
        // Opens CustomGPreviewActivity with one entry per image in adapter order, and hands the
        // tapped position and PreviewLoaderFactory's loader to the builder.
        GPreviewBuilder.from(this)
                .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(user.getUserId(), false, false))
                .setData(previewInfoList)
                .i(CustomImagePhotoFragment.class)
                .d(position)
                .h(true)
                .f(true)
                .g(false)
                .j(PreviewLoaderFactory.getLoader());
    }

    /**
     * 刷新下一步按钮
     */
    public final void refreshNextButton() {
        // The text is trimmed first, so whitespace alone keeps the button disabled with the gray
        // background. Enabled state and background always change together.
        if (!EmptyChecker.isEmpty(reportEditText.getText().toString().trim())) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    /**
     * 提交反馈
     */
    private void submit(View v) {
        // The upload list is left null when there are no images, so the request carries no image
        // list. It is built before validation, and a failed validation discards it.
        List<ImageItem> list = imageAdapter.getItems();
        List<UploadImage> uploadImageList = null; // 初始化为null，允许无图片

        if (list.size() > 0) {
            uploadImageList = new ArrayList<>();
            for (ImageItem item : list) {
                String filePath;
                // Uses the item's name when it is non-empty and falls back to its path otherwise.
                if (TextUtils.isEmpty(item.getName())) {
                    filePath = item.getPath();
                } else {
                    filePath = item.getName();
                }
                uploadImageList.add(new UploadImage(filePath, item.getType()));
            }
        }

        // 问题描述验证
        if (reportEditText.getText().toString().trim().length() < 5) {
            //反馈内容不能少于5个字
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_feedback_toasty_num2);
            return;
        }

        // 联系方式长度验证
        String contact = contactEditText.getText().toString().trim();
        // Only an upper bound is checked, so an empty contact passes. A contact of 21 characters
        // after trimming is rejected.
        if(contact.length() > 20) {
            //联系方式不能超过20个字符
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_feedback_toasty_num);
            return;
        }

        // Sends the same trimmed report text that passed the five-character check.
        sendFeedback(feedbackType, reportEditText.getText().toString().trim(), uploadImageList, contact);
    }

    /**
     * 意见反馈
     */
    public final void sendFeedback(int type, String report, List<UploadImage> list, String contact) {
        // Results are observed on the main thread, and the subscription is disposed at ON_DESTROY.
        // Errors go to TransferCallback.onFailure.
        ApiClient.getService().submitFeedback(type, report, list, contact)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onFeedbackSuccess, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 提交反馈成功
     */
    private void onFeedbackSuccess(ApiResponse feedback) throws Exception {
        // Opens the main screen, shows the success message, then finishes this activity.
        ActivityNavigator.getInstance().openMain(this);
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_activity_feedback_success);
        finish();
    }

    //反馈类型
    private void onTypeChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id rather than the callback argument. rb_1 through rb_9 map to
        // 0 through 8, and any other id leaves feedbackType unchanged.
        int id = group.getCheckedRadioButtonId();
        if (id == R.id.rb_1) {
            feedbackType = 0;
        } else if (id == R.id.rb_2) {
            feedbackType = 1;
        } else if (id == R.id.rb_3) {
            feedbackType = 2;
        } else if (id == R.id.rb_4) {
            feedbackType = 3;
        } else if (id == R.id.rb_5) {
            feedbackType = 4;
        } else if (id == R.id.rb_6) {
            feedbackType = 5;
        } else if (id == R.id.rb_7) {
            feedbackType = 6;
        } else if (id == R.id.rb_8) {
            feedbackType = 7;
        } else if (id == R.id.rb_9) {
            feedbackType = 8;
        }
    }

    /**
     * 选择图片
     */
    public void requestStoragePermission() {
        // A grant leads to pickImages and a denial shows a toast. Errors are only printed.
        ServiceLocator.getInstance(PermissionRequester.class)
                .requestPermissions(new PermissionItem("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, Throwable::printStackTrace);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            pickImages();
        } else {
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void pickImages() {
        // Stopped before picking. hideLoading restarts it in doFinally, which runs whether the
        // picker completes, fails or is disposed.
        ServiceLocator.getInstance(Startable.class).stop();
        ServiceLocator.getInstance(CertifyService.class)
                .attach(this)
                .setMaxCount(maxImageCount - imageAdapter.getItems().size())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(FeedbackActivity::hideLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImagesSelected, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public static void hideLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onImagesSelected(List<ImageItem> list) throws Exception {
        // An empty selection changes nothing.
        if (list.isEmpty()) {
            return;
        }
        // The picked images are appended after the existing ones and the grid is fully redrawn,
        // which keeps their order for preview and upload.
        List<ImageItem> oldList = imageAdapter.getItems();
        oldList.addAll(list);
        imageAdapter.setItems(oldList);
        imageAdapter.notifyDataSetChanged();
    }

    // Static entry points of the throttled click classes (one per button).

    /** FeedbackClickListener (next/submit button). */
    public static void onNextClick(FeedbackActivity activity, View view) {
        // Static bridge used by FeedbackClickListener, since submit is private.
        activity.submit(view);
    }
}
