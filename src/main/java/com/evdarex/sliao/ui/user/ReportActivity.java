/*
 * Lets the user report another user by choosing a report type, writing a reason of 10 to 300
 * characters and attaching up to three images. The target user id and an optional preselected type
 * index come in through createArguments and are read in initBeforeView. setWindowBackground then
 * binds the views, preselects the type, caps the text and builds the image grid. The grid's
 * adapter calls requestPermission, which leads to picking images and then appendImages; tapping a
 * picked image opens CustomGPreviewActivity through the preview library. submitReport checks the
 * inputs, converts the images to upload files and sends everything through ApiRepository, stopping
 * Startable for the length of the request.
 */
package com.evdarex.sliao.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ImagePickerAdapter;
import album.AlbumPreviewInfo;
import com.uber.autodispose.AutoDispose;
import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import decoration.GridSpacingDecoration;
import app.ui.CustomImagePhotoFragment;
import picker.ImageItem;
import loader.ImageLoaderFactory;
import app.locator.ServiceLocator;
import permission.PermissionItem;
import permission.PermissionRequester;
import certify.CertifyService;
import preview.MediaInfo;
import app.notice.ApiRepository;
import app.notice.UserManager;
import response.ApiResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import util.EmptyChecker;
import app.ui2.ToastManager;
import app.media.DensityUtils;

import com.lingxinapp.live.R;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ImageUtils;
import com.evdarex.sliao.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    public static final String USER_ID_KEY = ReportActivity.class.getName() + ".userId";
    public static final String INDEX_KEY = ReportActivity.class.getName() + ".index";
    /**
     * Used both as the grid's column count and as the image limit, so the picker never offers more
     * than this minus the images already chosen.
     */
    public final int maxImages = 3;
    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public FlowRadioGroup typeGroup;
    public Button submitButton;
    public EditText reasonEdit;
    public TextView countText;
    public ImagePickerAdapter adapter;

    public long userId;
    public int index;
    public String selectedType;
    public String reason;


    /**
     * A null index is stored as −1, which setWindowBackground treats as "no preselected type". Any
     * other value must be 0–7 to match the eight radio ids.
     */
    public static Bundle createArguments(long userId, Integer index) {
        Bundle arguments = new Bundle();
        arguments.putLong(USER_ID_KEY, userId);
        arguments.putInt(INDEX_KEY, index == null ? -1 : index);
        return arguments;

    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_report;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Falls back to the intent extras on first launch, so the same reads work for a fresh
        // start and for a recreation after onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        userId = savedInstanceState.getLong(USER_ID_KEY);
        index = savedInstanceState.getInt(INDEX_KEY);

        // Registers this activity with CertifyService before any view exists; the later pickImages
        // call reaches the service through with(this).
        ServiceLocator.getInstance(CertifyService.class).register(this);
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.recycler);
        typeGroup = findViewById(R.id.rg_all);
        submitButton = findViewById(R.id.btn_next);
        reasonEdit = findViewById(R.id.et_report);
        countText = findViewById(R.id.tv_et_num);
        // Submit starts disabled and is enabled only once a type is checked in onTypeChecked.
        submitButton.setEnabled(false);

        actionBar.setStyle(getString(R.string.app_user_report_title));
        typeGroup.setOnCheckedChangeListener((gp, cid) -> onTypeChecked(gp, cid));

        int[] radioDatas = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6, R.id.rb_7, R.id.rb_8};

        // Preselects the type by position. check() fires onTypeChecked, which also enables the
        // submit button.
        if (index != -1) {
            typeGroup.check(radioDatas[index]);
        }

        reasonEdit.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Trims input past 300 characters. The delete triggers this watcher again, but the
                // second pass sees 300 characters and only updates the counter, for example to
                // "300/300".
                if (s.length() > 300) {
                    s.delete(300, s.length());
                }
                int length = s.length();
                countText.setText(length + "/300");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        initRecyclerView();

        submitButton.setOnClickListener(this::submitReport);

    }

    /**
     * Lays out three columns with 8 dp gaps. The item width has to wait until the RecyclerView has
     * a real width.
     */
    public final void initRecyclerView() {
        final int spacing = DensityUtils.dpToPxApp(8);
        GridLayoutManager layoutManager = new GridLayoutManager(this, maxImages);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(maxImages, spacing, false));
        recyclerView.setItemAnimator(null);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the view is shown before measuring, then removes itself so the width
                // is set only once. For example, a 1000 px width and 24 px spacing give (1000 −
                // 48) / 3 = 317 px per item.
                if (recyclerView.isShown()) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    adapter.setItemWidth((recyclerView.getWidth() - spacing * (maxImages - 1)) / maxImages);
                }
            }
        });

        // The adapter gets requestPermission as its callback, so the permission and picking flow
        // starts from inside the grid.
        adapter = new ImagePickerAdapter(this, this::requestPermission);
        adapter.setColumnCount(maxImages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onImageClick);
    }

    private void requestPermission() {
        ServiceLocator.getInstance(PermissionRequester.class).requestPermissions(new PermissionItem("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPermissionResult, Throwable::printStackTrace);
    }

    /**
     * After permission is granted, Startable is stopped before picking and started again in
     * doFinally. The pick count is the room left, for example 3 − 1 = 2 when one image is already
     * attached.
     */
    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            ServiceLocator.getInstance(Startable.class).stop();
            ServiceLocator.getInstance(CertifyService.class)
                    .with(this)
                    .pickImages(maxImages - adapter.getItems().size())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(ReportActivity::dismissLoadingDialog)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::appendImages, ServiceLocator.getInstance(TransferCallback.class)::onFailure);

        } else {
            ToastManager.getInstance().showToast("请赋予权限才可继续操作哦~");
        }
    }

    public static void dismissLoadingDialog() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void appendImages(List<ImageItem> images) throws Exception {
        // An empty pick leaves the adapter untouched; otherwise the new images are appended after
        // the existing ones.
        if (images.isEmpty()) {
            return;
        }
        List<ImageItem> items = adapter.getItems();
        items.addAll(images);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one preview entry per picked image, in grid order, so the tapped position lines up
     * with the list passed on. Nothing happens when there are no images or no signed-in user.
     */
    private void onImageClick(View view, int position) {
        List<ImageItem> images = adapter.getItems();
        if (images.isEmpty()) {
            return;
        }

        TUser selfUser = UserManager.getInstance().getSelfUser();
        if (selfUser == null) {
            return;
        }

        List<MediaInfo> sources = new ArrayList<>(images.size());
        for (int i = 0; i < images.size(); ++i) {
            ImageItem imageItem = images.get(i);

            AlbumPreviewInfo item = new AlbumPreviewInfo();
            // An image that is cropped and not yet uploaded shows its cropped file. Any other
            // image that is not uploaded shows its local file, and an uploaded image shows its
            // remote URL.
            item.setUrl(imageItem.isCropped() && !imageItem.isUploaded() ? imageItem.getCroppedPath() : (!imageItem.isUploaded() && (!imageItem.isCropped() || !imageItem.isUploaded())) ? imageItem.getLocalPath() : imageItem.getRemoteUrl());
            item.setChecked(true);
            item.setType(1);
            Rect bounds = new Rect();
            // Only laid-out items have a view holder. Items off screen keep an empty Rect as their
            // bounds.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
            if (viewHolder != null) {
                View viewForLayout = viewHolder.itemView.findViewById(R.id.fiv);
                if (viewForLayout != null) {
                    viewForLayout.getGlobalVisibleRect(bounds);
                }
            }
            item.setBounds(bounds);
            sources.add(item);
        }

        // Hands the entries to the preview library together with CustomGPreviewActivity. Its
        // arguments use the signed-in user's id and turn off both the right icon and the heartbeat
        // and like row.
        com.previewlibrary.c_2
                .b(ReportActivity.this)
                .l(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(selfUser.getUserId(), false, false))
                .e(sources)
                .i(CustomImagePhotoFragment.class)
                .d(position)
                .h(true)
                .f(true)
                .g(false)
                .j(ImageLoaderFactory.create());
    }

    /**
     * The checked button's label text is used as the report type sent to the server.
     */
    private void onTypeChecked(RadioGroup group, int checkId) {
        RadioButton rb = findViewById(group.getCheckedRadioButtonId());
        selectedType = (String) rb.getText();
        submitButton.setEnabled(true);
        submitButton.setBackgroundResource(R.drawable.app_new_btn_bg);
    }

    /**
     * Checks run in order: a type must be chosen, then a non-empty reason, then a trimmed reason
     * of at least 10 characters. For example, "bad person" passes, but "too short" at 9 characters
     * is rejected.
     */
    private void submitReport(View view) {
        if (EmptyChecker.isEmpty(this.selectedType)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_report_type_selection);
            return;
        }

        this.reason = reasonEdit.getText().toString().trim();
        if (EmptyChecker.isEmpty(reason)) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_report_reason);
            return;
        }

        if (reason.length() < 10) {
            ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_report_context);
            return;
        }
        // Disabling submit stops a second tap while the request runs. The button is re-enabled
        // only in onSubmitError, because success finishes the activity.
        this.submitButton.setEnabled(false);
        this.submitButton.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        final List files = new ArrayList<>(this.adapter.getItems().size());
        for(ImageItem ii : this.adapter.getItems()) {
            files.add(ImageUtils.toUploadFile(ii));
        }

        ServiceLocator.getInstance(Startable.class).stop();
        // Startable is stopped before the upload and started again in doFinally on either outcome.
        // The subscription is disposed at ON_DESTROY.
        ApiRepository.getInstance().report(userId, selectedType, reason, files)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(ReportActivity::dismissSubmitLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSubmitSuccess, this::onSubmitError);
    }

    public static void dismissSubmitLoading() throws Exception {
        ServiceLocator.getInstance(Startable.class).start();
    }

    private void onSubmitSuccess(ApiResponse response) throws Exception{
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_user_report_submit);
        finish();
    }

    /**
     * Reports the failure and re-enables submit so the user can try again with the same inputs.
     */
    private void onSubmitError(Throwable e) throws Exception {
        ServiceLocator.getInstance(TransferCallback.class).onFailure(e);
        this.submitButton.setEnabled(true);
        this.submitButton.setBackgroundResource(R.drawable.app_solid_ffff90f8_corners_23dp);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID_KEY, userId);
        outState.putInt(INDEX_KEY, index);
    }
}
