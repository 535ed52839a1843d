/*
 * Shows a user's photo album in a three-column grid, loaded 20 per page through UserManager, with
 * pull-to-refresh and load-more. When the viewed user id matches the current user, the grid adds a
 * leading add tile, enables drag sorting and deletion through AlbumDragCallback, and shows the
 * confirm controls. The chain that picks photos, uploads them and reloads page 1 feeds back into
 * the same page loader. isSelf is set in setWindowBackground before the adapter, drag helper and
 * first load rely on it. pageIndex is shared between refresh, load-more and onPageLoaded.
 */
package com.evdarex.sliao.ui.user;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import preview.PreviewConfig;

import app.base.ui.BaseActivity;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.notice.ApiRepository;
import app.notice.UserManager;
import app.ui.CustomImagePhotoFragment;
import text.StringFormatter;

import permission.PermissionHelper;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.previewlibrary.c_2;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.sliao.util.ImageUtils;

import statusbar.StatusBarHelper;

import adapter.BaseAlbumAdapter;
import app.click.AlbumEditItemClickListener;

import album.AlbumImageItem;
import album.AlbumPreviewInfo;

import drag.DragSortHelper;

import com.uber.autodispose.AutoDispose;

import picker.ImageItem;

import java.util.ArrayList;
import java.util.List;

import certify.CertifyService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.click.AlbumEditBackClickListener;
import app.click.AlbumEditConfirmClickListener;

/**
 * @Description 相册编辑
 */
public class UserAlbumEditActivity extends BaseActivity {

    /**
     * Computed once in setWindowBackground; it controls the add tile, drag support, preview index
     * offset, title and visibility of the confirm controls.
     */
    public boolean isSelf = false;
    /**
     * One-based number of the last page loaded successfully.
     */
    public int pageIndex = 1;

    /**
     * Cleared after the picker is opened automatically, so saved state does not open it again when
     * the activity is recreated.
     */
    public boolean isOpenPic;
    public ConstraintLayout rootLayout;
    public RecyclerView albumRecyclerView;
    public SmartRefreshLayout refreshLayout;
    public TextView titleView;
    public Button confirmButton;
    public View albumView;
    public long userId;
    public Group explainGroup;
    public TextView deleteTextView;
    public BaseAlbumAdapter<AlbumImageItem, BaseViewHolder> albumAdapter;

    /**
     * Used both as intent extras keys and as saved-state keys, so initBeforeView can read either
     * bundle the same way.
     */
    public static final String USER_ID_EXTRA = UserAlbumEditActivity.class.getName() + ".userId";
    public static final String IS_OPEN_PIC_EXTRA = UserAlbumEditActivity.class.getName() + ".isOpenPic";


    /**
     * 相册图片加载
     */
    private List<AlbumImageItem> toAlbumItems(int pageIndex, ListBean listBean) throws Exception {
        List<ListBean.PhotoBean> photoList = listBean.getPhotos();
        int count = photoList.size();

        // 是否需要"添加图片"按钮
        boolean withAddButton = count < 5000 && isSelf && pageIndex == 1;
        List<AlbumImageItem> list = new ArrayList<>(withAddButton ? count + 1 : count);
        for (ListBean.PhotoBean photo : photoList) {
            AlbumImageItem item = new AlbumImageItem();
            item.setId(photo.getId());
            item.setType(1);
            item.setUrl(photo.getUrl());
            item.setEditable(true);
            item.setState(photo.getState());
            list.add(item);
        }
        if (withAddButton) {
            // 添加图片数据
            AlbumImageItem item = new AlbumImageItem();
            // Id -1 marks the add tile; convert and onAlbumItemClicked branch on this value.
            item.setId(-1L);
            item.setEditable(false);
            list.add(0, item);
        }
        return list;
    }

    /**
     * 完成刷新操作
     */
    private void finishRefreshing() throws Exception{
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 第pageIndex页加载成功
     */
    private void onPageLoaded(int pageIndex, List<AlbumImageItem> list) throws Exception{
        // The field changes only on success, so after a failed load-more the next attempt asks for
        // the same page again.
        this.pageIndex = pageIndex;
        if (pageIndex == 1) {
            // Page 1 replaces the list, which covers both refresh and reload after upload; later
            // pages append.
            albumAdapter.setList(list);
        } else {
            albumAdapter.addData(list);
        }
        // A page with fewer than 20 items turns off load-more; for example, 12 photos sets
        // no-more-data.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 刷新
     */
    private void onRefreshRequested(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Resetting here starts the next load-more from page 2 even before the refresh finishes.
        pageIndex = 1;
        loadAlbumPage(pageIndex);
    }

    /**
     * 加载更多
     */
    private void onLoadMoreRequested(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        // Requests the page after the last appended; the counter advances once it loads.
        loadAlbumPage(pageIndex + 1);
    }

    /**
     * 长按事件始终被消费
     */
    public static boolean allowItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return true;
    }

    /**
     * 相册图片点击：添加图片或预览
     */
    private void onAlbumItemClicked(BaseQuickAdapter adapter, View view, int position) {
        AlbumImageItem item = albumAdapter.getItem(position);
        int count = albumAdapter.getData().size();
        List<View> viewList = new ArrayList<>(count);
        // The same test that decides the add tile, but without the page check; when true, index 0
        // is taken to be the tile and left out of the preview.
        boolean hasDefaultData = count < 5000 && isSelf;
        if (item.getId() == -1) {
            requestPickPermission();
        } else {
            // Views start at 1 when the tile is present, so the views line up with the tile-free
            // list built below.
            for (int i = hasDefaultData ? 1 : 0; i < count; i++) {
                // A view that is not on screen can come back null; previewPhotos then gives that
                // entry an empty Rect.
                viewList.add(adapter.getViewByPosition(i, R.id.iv_image_and_video_cover));
            }
            if (hasDefaultData) {
                ArrayList<AlbumImageItem> items1 = new ArrayList<>(albumAdapter.getData());
                items1.remove(0);
                // Positions shift by one once the tile is removed; tapping position 3 opens the
                // preview at index 2.
                previewPhotos(items1, position - 1, viewList);
            } else {
                previewPhotos(albumAdapter.getData(), position, viewList);
            }

        }
    }

    /**
     * 添加按钮点击，跳转选择相册图片
     */
    private void onAddClicked(View view) {
        requestPickPermission();
    }

    /**
     * 隐藏loading对话框
     */
    public static void hideLoadingDialog() throws Exception{
        // Calls start on the Startable from ServiceLocator; it runs from the picker chain's
        // doFinally.
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * 上传完成，隐藏loading对话框
     */
    public static void hideLoadingAfterUpload() throws Exception{
        // Calls start on the Startable from ServiceLocator; it runs from the upload chain's
        // doFinally, after success or failure.
        ServiceLocator.getInstance(Startable.class).start();
    }

    /**
     * 上传成功之后的数据刷新
     */
    private void onUploadSuccess(UploadBean uploadBean) throws Exception{
        // Reports the success string through TransferCallback, then reloads from page 1 so the new
        // photos show.
        ServiceLocator.getInstance(TransferCallback.class).onProgress(R.string.app_mine_edit_info_load_success);
        // 刷新相册
        pageIndex = 1;
        loadAlbumPage(pageIndex);
    }

    /**
     * 上传相册图片
     */
    @SuppressLint("CheckResult")
    private void uploadSelectedPhotos(List selectingList) throws Exception{
        // An empty selection returns before stop is called or any request is made.
        if (selectingList.isEmpty()) {
            return;
        }
        List uploadList = new ArrayList<>(selectingList.size());
        for (Object item : selectingList) {
            // Each picked entry is cast to ImageItem and converted to an upload file.
            uploadList.add(ImageUtils.toUploadFile((ImageItem) item));
        }
        // 显示loading对话框
        ServiceLocator.getInstance(Startable.class).stop();
        UserManager.getInstance().uploadPhotos(uploadList, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoadingAfterUpload())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(uploadBean -> onUploadSuccess(uploadBean),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 设置标题
     */
    private void showOtherUserTitle(TUser tUser) throws Exception{
        // Fills the other-user title template with the user's show name.
        titleView.setText(StringFormatter.format(getString(R.string.app_activity_user_album_edit_other), tUser.getShowName()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_album_edit;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the intent extras are read instead; one of the two bundles must be
        // present, because getLong is called on it directly.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        userId = savedInstanceState.getLong(USER_ID_EXTRA);
        isOpenPic = savedInstanceState.getBoolean(IS_OPEN_PIC_EXTRA);
        ServiceLocator.getInstance(CertifyService.class).attach(this);
    }

    /**
     * Builds the bundle with the same keys that initBeforeView reads.
     */
    public static Bundle buildArguments(long userId, boolean isOpenPic) {
        Bundle arguments = new Bundle();
        arguments.putLong(USER_ID_EXTRA, userId);
        arguments.putBoolean(IS_OPEN_PIC_EXTRA, isOpenPic);
        return arguments;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        StatusBarHelper.apply(this);

        TUser currentUser = UserManager.getInstance().getCurrentUser();
        // When no user is logged in, isSelf is false, giving the read-only view.
        isSelf = currentUser != null && currentUser.getUserId() == userId;

        findViewById(R.id.header_back).setOnClickListener(new AlbumEditBackClickListener(this));
        // 根布局
        rootLayout = findViewById(R.id.cl_root);
        // 相册RecyclerView
        albumRecyclerView = findViewById(R.id.rv_album_img);
        // 刷新控件
        refreshLayout = findViewById(R.id.srl_refresh);
        // 标题控件
        titleView = findViewById(R.id.header_title);
        // 完成按钮
        confirmButton = findViewById(R.id.btn_confirm);
        // 相册区域
        albumView = findViewById(R.id.vw_album);
        // 说明
        explainGroup = findViewById(R.id.gp_explain);
        // 删除文字控件
        deleteTextView = findViewById(R.id.tv_delete_album);

        // 初始化刷新组件
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));
        refreshLayout.setOnLoadMoreListener(layout -> onLoadMoreRequested(layout));
        // 初始化RecyclerView
        (albumAdapter = new BaseAlbumAdapter<AlbumImageItem, BaseViewHolder>(R.layout.app_item_user_album_image) {
            @Override
            public void convert(BaseViewHolder helper, AlbumImageItem item) {
                // For the add tile, only the add image is shown; setGone(id, false) makes a view
                // visible.
                if (item.getId() == -1) {
                    helper.setGone(R.id.iv_add_image, false);
                    helper.setGone(R.id.iv_image_and_video_cover, true);
                } else {
                    // Integer.equals keeps a null state safe: any state other than 2, null
                    // included, shows the auditing badge.
                    if (!Integer.valueOf(2).equals(item.getState())) {
                        helper.setGone(R.id.iv_auditing, false);
                    } else {
                        helper.setGone(R.id.iv_auditing, true);
                    }
                    helper.setGone(R.id.iv_add_image, true);
                    helper.setGone(R.id.iv_image_and_video_cover, false);
                    ImageLoader.getInstance().loadImageSized(UserAlbumEditActivity.this, item.getUrl(),
                            helper.getView(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren, DensityUtils.dpToPxApp(106.0F), DensityUtils.dpToPxApp(106.0F), null);
                }
            }
        }).setOnItemLongClickListener((adapter, view, position) -> allowItemLongClick(adapter, view, position));
        albumAdapter.setOnItemClickListener(new AlbumEditItemClickListener(this));
        // Three columns in a grid.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        albumRecyclerView.setAdapter(albumAdapter);

        // Drag sorting and deletion are attached only for the user's own album.
        if (isSelf) {
            initDragHelper();
        }

        confirmButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        albumView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        explainGroup.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        // 完成按钮
        confirmButton.setOnClickListener(new AlbumEditConfirmClickListener(this));

        // 相册首屏加载
        loadAlbumPage(pageIndex);

        // 标题
        refreshTitle();

        // 直接打开选择图片
        if (isOpenPic) {
            // Cleared before the request, so a state saved while the permission prompt is open
            // stores false.
            isOpenPic = false;
            requestPickPermission();
        }
    }

    /**
     * 初始化拖拽删除图片
     */
    public final void initDragHelper() {
        // DragSortHelper serves as the ItemTouchHelper callback; it gets the delete target view
        // and reports to AlbumDragCallback.
        DragSortHelper mDragSortHelper = new DragSortHelper<>(albumAdapter);
        mDragSortHelper.setDeleteView(deleteTextView);
        mDragSortHelper.setDragListener(new AlbumDragCallback(this));
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mDragSortHelper);
        mItemTouchHelper.attachToRecyclerView(albumRecyclerView);
    }

    /**
     * 加载相册
     */
    @SuppressLint("CheckResult")
    public final void loadAlbumPage(int pageIndex) {
        // The map runs upstream before the switch to the main thread; the lambdas capture the
        // pageIndex parameter, not the field, so onPageLoaded receives the page that was asked
        // for.
        UserManager.getInstance()
                .getAlbumPage(pageIndex, 20, userId)
                .map(listBean -> toAlbumItems(pageIndex, listBean))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishRefreshing())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> onPageLoaded(pageIndex, list),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(USER_ID_EXTRA, userId);
        outState.putBoolean(IS_OPEN_PIC_EXTRA, isOpenPic);
    }

    public void requestPickPermission() {
        // openPhotoPicker runs as the callback that PermissionHelper receives.
        PermissionHelper.request(this, this::openPhotoPicker);
    }

    /**
     * 预览图片
     */
    public final void previewPhotos(List<AlbumImageItem> albumItemList, int index, List<View> viewList) {
        // An empty list opens nothing.
        if (albumItemList.size() > 0) {
            List<AlbumPreviewInfo> imgList = new ArrayList<>(albumItemList.size());
            for (int i = 0; i < albumItemList.size(); i++) {
                AlbumImageItem onSaleItem = albumItemList.get(i);
                // viewList must have at least as many entries as albumItemList and be in the same
                // order; onAlbumItemClicked builds it that way.
                View view = viewList.get(i);
                AlbumPreviewInfo imageInfo = new AlbumPreviewInfo();
                String url = onSaleItem.getUrl();
                imageInfo.setUrl(url);
                imageInfo.setType(1);
                Rect bounds = new Rect();
                // A null view leaves bounds as an empty Rect instead of failing.
                if (view != null) {
                    view.getGlobalVisibleRect(bounds);
                }
                imageInfo.setBounds(bounds);
                imgList.add(imageInfo);
            }
            c_2.b(this)
                    .l(CustomGPreviewActivity.class, CustomGPreviewActivity.createArguments(userId, false, !isSelf))
                    .e(imgList)
                    .i(CustomImagePhotoFragment.class)
                    .d(index)
                    .h(true)
                    .f(true)
                    .g(false)
                    .j(PreviewConfig.getDefault());
        }
    }


    /**
     * 选择相册图片并上传
     */
    @SuppressLint("CheckResult")
    public void openPhotoPicker() {
        // 显示loading对话框
        ServiceLocator.getInstance(Startable.class).stop();
        // Each selection result is passed to uploadSelectedPhotos; errors go to
        // TransferCallback.onFailure.
        ServiceLocator.getInstance(CertifyService.class)
                .from(this)
                .pickImages(9)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoadingDialog())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(selectingList -> uploadSelectedPhotos(selectingList),
                        ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * 刷新标题
     */
    public final void refreshTitle() {
        // The user's own album uses a fixed title; for others, the title waits for the user info
        // request.
        if (isSelf) {
            titleView.setText(getString(R.string.app_activity_user_album_edit_self));
        } else {
            ApiRepository.getInstance().getUserInfo(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(tUser -> showOtherUserTitle(tUser),
                            ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        }
    }

    // Static entry points of the throttled click classes (one per button).

    public static void dispatchBackClick(UserAlbumEditActivity activity, View view) {
        activity.onBackClick(view);
    }

    public static void dispatchConfirmClick(UserAlbumEditActivity activity, View view) {
        // The confirm button is routed to onAddClicked, which requests the pick permission.
        activity.onAddClicked(view);
    }

    public static void dispatchItemClick(UserAlbumEditActivity activity, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Forwards grid taps to onAlbumItemClicked, which chooses between adding and previewing.
        activity.onAlbumItemClicked(adapter, view, position);
    }
}
