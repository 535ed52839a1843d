/*
 * Manages a horizontal list of greeting images. Pulling to refresh fetches them from
 * GreetRepository, tapping an image opens a full-screen preview built from every image, and
 * long-pressing opens a delete menu. The add button goes through user checks and a limit check
 * before CertifyService image selection and upload. Views are built lazily on the first onResume,
 * whose refresh drives the first load. Deletes and uploads change data on the server first and
 * then update the list, either by removing the row or by refreshing. The image count is reported
 * to the host activity through Listener after each load and each delete.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BaseAlbumAdapter;
import app.base.BaseFragment;
import certify.CertifyService;
import com.uber.autodispose.AutoDispose;
import app.preview.PreviewItem;
import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;
import picker.ImageItem;
import app.locator.ServiceLocator;
import app.media.DensityUtils;
import app.media.ImageLoader;
import app.notice.GreetRepository;
import app.notice.UserManager;
import app.notification.NotificationHelper;
import razerdp.basepopup.QuickPopupBuilder;
import app.preview.PreviewSettings;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.display.StatusBarUtils;
import app.ui.CustomImagePhotoFragment;
import io.reactivex.internal.functions.Functions;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.ImageUtils;

import razerdp.basepopup.QuickPopupConfig;

import java.util.ArrayList;
import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.mine.click.MineSettingClickListener;
import app.mine.click.MineClickWithIndexListener;

public class GreetSettingImageFragment extends BaseFragment {
    /**
     * Set on the first onResume so initViews runs only once.
     */
    public boolean viewsInitialized = false;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    /**
     * Items are the server beans themselves; created in initViews.
     */
    public BaseAlbumAdapter<ImagesBean.ImageBean,BaseViewHolder> adapter;
    public Listener listener;

    public static GreetSettingImageFragment newInstance() {
        return new GreetSettingImageFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that does not implement Listener fails here at attach time, with a message
            // naming the host.
            listener = (Listener)context;
        }catch (ClassCastException e){
            throw new ClassCastException(context + " must implement GreetSettingImageFragment.Listener");
        }
    }

    /**
     * Deletes on the server and removes the row only on success; the bean is captured before the
     * request because positions may change meanwhile.
     */
    public final void deleteImage(int position){
        final ImagesBean.ImageBean image = adapter.getItem(position);
        // Startable is stopped for the request and restarted in doFinally, which runs on success,
        // on error or on disposal at ON_DESTROY.
        ServiceLocator.getInstance(Startable.class).stop();
        GreetRepository.getInstance()
                .delete(image.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->ServiceLocator.getInstance(Startable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r->
                {
                    // A refresh during the request may have replaced the list; indexOf then yields
                    // -1 and nothing is removed.
                    int index = adapter.getData().indexOf(image);
                    if(index >= 0){
                        adapter.remove(index);
                    }
                    updateEmptyView();
                    notifyCountChanged();
                },ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void initViews(){
        emptyView = findView(R.id.vw_empty);
        refreshLayout = findView(R.id.srl_refresh);
        RecyclerView rvContent = findView(R.id.rv_content);
        addButton = findView(R.id.btn_add);
        {
            // The empty view must be a LinearLayout whose icon has LinearLayout params; its
            // contents are centered horizontally and the icon is pushed down by 10dp.
            LinearLayout emptyLl = (LinearLayout)emptyView;
            emptyLl.setGravity(Gravity.CENTER_HORIZONTAL);
            View iconView = emptyLl.findViewById(R.id.iv_empty);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPxApp(10);
        }
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivityContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false));
        rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int left = DensityUtils.dpToPxApp(17);
            public final int right = DensityUtils.dpToPxApp(11);
            public final int top = DensityUtils.dpToPxApp(36);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // No offsets while the list is empty. Every image gets the top and right gaps, and
                // only the first also gets the left gap, so with three images the first is offset
                // by 17, 36 and 11 dp and the others by 0, 36 and 11 dp.
                if(adapter.getData().isEmpty()){
                    return;
                }
                // getChildAdapterPosition returns -1 for a view no longer bound to a position,
                // which falls into the zero-left case.
                final int position = parent.getChildAdapterPosition(view);
                final int left;
                if(position == 0){
                    left = this.left;
                }else{
                    left = 0;
                }
                outRect.set(left,top,right,0);
            }
        });
        adapter = new BaseAlbumAdapter<ImagesBean.ImageBean, BaseViewHolder>(R.layout.app_item_greet_setting_image) {
            @Override
            public void convert(BaseViewHolder holder, ImagesBean.ImageBean item) {
                ImageView ivImage = holder.getView(R.id.iv_image);
                // Requests the image at the view's current measured width and height.
                ImageLoader.getInstance().loadImageSized(holder.itemView.getContext(), item.getUrl(), ivImage,0,ivImage.getWidth(),ivImage.getHeight(),null);
                // State 1 shows the checking overlay and label; any other state hides them.
                if(item.getState() == 1){
                    holder.setGone(R.id.vw_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                }else {
                    holder.setGone(R.id.vw_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                }
            }
        };
        // The click lambda captures rvContent so onItemClick can read the on-screen bounds of each
        // image.
        adapter.setOnItemClickListener((_adapter,view,position) -> onItemClick(rvContent,(BaseAlbumAdapter)_adapter,view,position));
        adapter.setOnItemLongClickListener((_adapter,view,position) -> onItemLongClick((BaseAlbumAdapter) _adapter,view,position));
        rvContent.setAdapter(adapter);
        addButton.setOnClickListener(new MineSettingClickListener(this));
        // Starts the first load through onRefresh and loadImages.
        refreshLayout.autoRefresh();
    }

    /**
     * finishLoading runs in doFinally on success and on error, so the refresh indicator always
     * ends; the subscription is disposed at ON_DESTROY.
     */
    public final void loadImages(){
        GreetRepository.getInstance()
                .fetchImages()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->finishLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImagesLoaded,ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void notifyCountChanged(){
        // Reads the field once into a local before the null check and the call.
        Listener _listener = listener;
        if(_listener != null){
            _listener.onImageCountChanged(this,adapter.getData().size());
        }
    }

    public final void showMaxDialog(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_image_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setButtonText(getString(R.string.app_common_known));
        dialog.setDefaults();
        dialog.setDialogListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {

            }
        });
        dialog.show();
    }

    public final void updateEmptyView(){
        if(adapter.getData().isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Views are set up lazily on the first resume
        if(!viewsInitialized) {
            viewsInitialized = true;
            initViews();
        }
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_greet_setting_image;
    }

    private void onImagesLoaded(ImagesBean images) throws Exception {
        // The beans from the response become the adapter items directly.
        adapter.setNewData(images.getImages());
        updateEmptyView();
        // The whole list comes at once, so load-more is marked done.
        refreshLayout.setNoMoreData(true);
        notifyCountChanged();
    }

    private void finishLoading() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // The add button becomes visible once any load ends, whether it succeeded or failed.
        addButton.setVisibility(View.VISIBLE);
    }

    private void onRefresh(RefreshLayout refreshLayout)
    {
        loadImages();
    }

    private void onItemClick(RecyclerView rvContent, BaseAlbumAdapter adapter, View view, int position) {
        // Builds one preview entry per image, in adapter order, so the preview covers every image
        // and not just the tapped one.
        List<PreviewItem> previewItems = new ArrayList<>(adapter.getData().size());
        for(int i = 0,isize=adapter.getData().size();i<isize;++i){
            ImagesBean.ImageBean image = (ImagesBean.ImageBean)adapter.getData().get(i);
            PreviewItem item = new PreviewItem();
            item.setUrl(image.getUrl());
            // Only images that have a view holder at that layout position get on-screen bounds;
            // the rest carry just their URL and size.
            RecyclerView.ViewHolder viewHolder = rvContent.findViewHolderForLayoutPosition(i);
            if(viewHolder != null){
                Rect rect = new Rect();
                viewHolder.itemView.getGlobalVisibleRect(rect);
                // The visible rect is shifted down by the status bar height; for example, a rect
                // with top 300 and a 72-pixel status bar ends with top 372.
                rect.offset(0, StatusBarUtils.getStatusBarHeight());
                item.setBounds(rect);
            }
            item.setHeight(image.getHeight());
            item.setWidth(image.getWidth());
            previewItems.add(item);
        }
        GPreviewBuilder.from(requireActivity())
                .k(PhotoViewCustomActivity.class)
                .setData(previewItems)
                .i(CustomImagePhotoFragment.class)
                .d(position)
                .h(true)
                .f(true)
                .g(false)
                .j(PreviewSettings.getDefault());
    }

    private void onDeleteClick(int position, View view){
        deleteImage(position);
    }

    private void onAddClick(View view){
        // With no current user the tap does nothing; a user who is not a real person gets the
        // verify dialog; with 3 or more images the limit dialog is shown; otherwise CertifyService
        // supplies the picked images to uploadImages.
        TUser user = UserManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        if(!user.getIsRealPerson()){
            NotificationHelper.getInstance().showVerifyDialog(requireActivity());
            return;
        }
        if(adapter.getData().size() >= 3){
            showMaxDialog();
            return;
        }
        ServiceLocator.getInstance(CertifyService.class)
                .certify(this)
                .setType(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::uploadImages,ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void uploadImages(List<ImageItem> images) throws Exception {
        // An empty selection returns before Startable is stopped or any upload is built.
        if(images.isEmpty()){
            return;
        }
        // One upload Single per picked image; zip emits only when every upload succeeds, so a
        // single failure goes to onFailure and no refresh happens.
        List<Single<?>> os = new ArrayList<>(images.size());
        for(ImageItem image:images){
            os.add(GreetRepository.getInstance().upload(ImageUtils.getImagePath(image)));
        }
        // Startable is stopped once the uploads are built and restarted in doFinally, whatever the
        // outcome.
        ServiceLocator.getInstance(Startable.class).stop();
        Single.zip(os,s ->s)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->ServiceLocator.getInstance(Startable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onImagesUploaded,ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    private void onImagesUploaded(Object[] r) throws Exception {
        // The upload results are not read; the refresh reloads the list from the server.
        refreshLayout.autoRefresh();
    }

    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position){
        // Delete menu anchored to the long-pressed item
        QuickPopupBuilder.with(this)
                .contentView(R.layout.app_popup_greet_setting_delete_menu)
                .config(new QuickPopupConfig().gravity(Gravity.CENTER).offsetX(DensityUtils.dpToPxApp(50)).offsetY(DensityUtils.dpToPxApp(26)).withClick(R.id.tv_delete,new MineClickWithIndexListener(this, position),true))
                .show(view);
        // Returns true so the long press is consumed; the delete entry is bound to the position at
        // the time of the press.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment with CertifyService before any certify call made from
        // onAddClick.
        ServiceLocator.getInstance(CertifyService.class).addListener(this);
        // Fetches the current user and discards the result here; onAddClick reads the user from
        // UserManager.getCurrentUser, and errors go to TransferCallback.
        UserManager.getInstance()
                .fetchCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public interface Listener {
        /**
         * Called with the adapter's item count after each load and each successful delete.
         */
        void onImageCountChanged(GreetSettingImageFragment fragment, int count);
    }

    // Static entry points of the throttled click classes (one per button).

    public static void handleAddClick(GreetSettingImageFragment fragment, View view) {
        fragment.onAddClick(view);
    }

    public static void handleDeleteClick(GreetSettingImageFragment fragment, int position, View view) {
        fragment.onDeleteClick(position, view);
    }
}
