/*
 * Shows the current user's bind requests as a paged list of 20 rows per page, with pull-to-refresh
 * and load-more. loadPage fetches a page, showList replaces the rows for page 1 or appends them
 * otherwise, and finishLoading stops both indicators whatever the outcome. A long press on a row
 * opens a popup whose delete option leads through confirmRemove to BlockService.removeBlock for
 * that row's user id. After that the list loads again from page 1. The page field is shared by the
 * refresh listener, load-more and the removal flow.
 */
package com.evdarex.sliao.ui.mine;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.sliao.ui.widget.BlackOptPopup;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import util.EmptyChecker;

import adapter.BaseAlbumAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.notice.ApiClient;

import java.util.ArrayList;
import java.util.List;

import app.im.callbacks.Startable;
import app.im.callbacks.TransferCallback;

import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.base.ui.BaseActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;

import blocking.BlockService;

import com.uber.autodispose.AutoDispose;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class MyBindCodeListActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public RecyclerView listView;
    /**
     * Built in setupRefresh, which must run before the first loadPage.
     */
    public BaseAlbumAdapter<BindCodeListBean.Item, BaseViewHolder> adapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * Last loaded page: a refresh resets it to 1 and load-more requests the next one, kept once it arrives.
     */
    public int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bindcode_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.block_vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        refreshLayout = findViewById(R.id.block_refresh);
        actionBar = findViewById(R.id.block_actionbar);
        listView = findViewById(R.id.block_rv_violation);

        actionBar.setStyle("绑定申请列表");

        // Creates the adapter that the first loadPage result is written into, so it must come
        // before that call.
        setupRefresh();
        loadPage(page);
    }

    public final void loadPage(int pageIndex){

        // The page size is fixed at 20 and matches the check in showList. The request is held
        // until ON_DESTROY, and doFinally runs finishLoading after success and error alike.
        ApiClient.getInstance().getBindCodeList( pageIndex, 20)
                .observeOn( AndroidSchedulers.mainThread())
                .doFinally(()-> finishLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((value)-> showList(pageIndex, value),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Stops both indicators, since either could have started this load. The empty view is set only
     * when no empty view with children exists yet, so it is inflated once.
     */
    private void finishLoading() throws Exception {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_block_empty);
        }
    }

    private void showList(int pageIndex, BindCodeListBean data) throws Exception {
        List<BindCodeListBean.Item> list = data.getList();
        // A null list counts as empty, so a page-1 reply without a list clears the rows.
        if (list == null){
            list = new ArrayList<>();
        }

        // Page 1 replaces the rows. Later pages append, and only then advance page, so a failed
        // load-more asks for the same page next time.
        if (pageIndex == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
            page = pageIndex;
        }

        // A short page ends paging. For example, 13 rows turns load-more off, while exactly 20
        // keeps it on, and a following empty page then turns it off.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    public final void setupRefresh(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Reset before loading so that the next load-more asks for page 2.
                page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refresh) {
                // page is not raised here; showList raises it once the reply arrives.
                loadPage(page + 1);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // On every bind, the parts of the row layout not used here are hidden, and tv_delete shows
        // the request's status text.
        adapter = new BaseAlbumAdapter<BindCodeListBean.Item, BaseViewHolder>(R.layout.app_block_item_message) {

            @Override
            public void convert(BaseViewHolder holder, BindCodeListBean.Item item) {
                holder.setText(R.id.tv_name, item.getNickname());
                holder.setText(R.id.tv_last_message, "uid:"+item.getUserId());

                // The avatar loads only for a non-null, non-empty value.
                if (item.getAvatar() != null && !EmptyChecker.isEmpty(item.getAvatar())) {
                    ImageLoader.getInstance().loadAvatar(getContext(), item.getAvatar(), holder.getView(R.id.iv_avatar),null);
                }

                holder.getView(R.id.tv_time).setVisibility(View.GONE);
                holder.getView(R.id.tv_user_city).setVisibility(View.GONE);
                holder.getView(R.id.vw_unread).setVisibility(View.GONE);
                holder.getView(R.id.iv_pot).setVisibility(View.GONE);
                holder.getView(R.id.vw_online).setVisibility(View.GONE);

                holder.setText(R.id.tv_delete, item.getStatusStr());
                // Comparing through Integer.valueOf(...).equals means a null status does not throw
                // and falls to the last branch. Status 1 gets one fixed colour, -1 gets red, and
                // any other value gets a third colour.
                if (Integer.valueOf(1).equals(item.getStatus())) {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (Integer.valueOf(-1).equals(item.getStatus())) {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.RED);
                } else {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.parseColor("#FE9C67"));
                }

                holder.getView(R.id.tv_is_group).setVisibility(View.GONE);
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.iv_next_step).setVisibility(View.GONE);
            }
        };

        // Hands the long press to onItemLongClick, whose return value decides whether the event is
        // consumed.
        adapter.setOnItemLongClickListener( (listAdapter, view, position)->{ return onItemLongClick(listAdapter, view, position);
        });

        listView.setAdapter(adapter);
    }

    /**
     * Returns true in every case, so the long press is always consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter listAdapter, View view, int position) {
        BindCodeListBean.Item user = (BindCodeListBean.Item) listAdapter.getItem(position);
        if (user != null) {
            showBlackOptions(view, user);
        }
        return true;
    }

    public final void showBlackOptions(View view, BindCodeListBean.Item user) {
        if (user == null)
            return;
        BlackOptPopup popup = new BlackOptPopup(view.getContext());
        popup.setListener(new BlackOptPopup.BlackOptListener() {

            @Override
            public void onCancel() {
                popup.dismiss();
            }

            @Override
            public void onDelete() {
                // The removal request is sent for this row's user id.
                confirmRemove(user.getUserId());
                Log.d("点击", "点击了删除~");
                popup.dismiss();
            }
        });
        // getLocationInWindow fills x and y, and only y is used. The popup opens at half the
        // view's width, with y 20 greater than the view's top, so a top of 300 gives 320.
        int count[] = new int[2];
        view.getLocationInWindow(count);
        int y = count[1];  // 得到 y
        popup.showPopupWindow(view.getWidth()/2, y + 20);
    }

    public final void confirmRemove(long id){

        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent("继续操作将该用户移出您的黑名单,移出后TA将可以继续与您交流。确定移出吗?");
        dialog.setOnDismissListener(MyBindCodeListActivity::dismissDialog);
        dialog.setCancelable(true);
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_confirm));
        dialog.setListener(new CommonWhiteDialog.DialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Stopped here and started again in onRemoveConfirmed. That method runs through
                // doFinally once the request ends either way, so the two calls stay paired.
                ServiceLocator.getInstance(Startable.class).stop();
                // On error, onRemoveError shows a failure dialog first, and the error then also
                // reaches TransferCallback.onFailure. The confirm dialog is dismissed right after
                // subscribing, and the request keeps running, bound to ON_DESTROY.
                BlockService.removeBlock(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> onRemoveConfirmed())
                        .doOnError((value)-> onRemoveError(value))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyBindCodeListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((value)-> onRemoveSuccess(value),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
                dialog.dismiss();

            }

            private void onRemoveConfirmed()throws Exception{
                // The list is reloaded from page 1 after the request ends, on success or error.
                page = 1;
                loadPage(page);
                // Restarts what was stopped before the removal request was sent.
                ServiceLocator.getInstance(Startable.class).start();
            }

            private void onRemoveSuccess(Object value)throws Exception{

            }

            // Builds a separate dialog, because the confirm dialog has already been dismissed by
            // the time the error arrives.
            private void onRemoveError(Throwable value)throws Exception{
                CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(MyBindCodeListActivity.this);
                commonWhiteDialog.setTitle(R.string.app_apply_dialog_rm_block_title);
                commonWhiteDialog.setContent("操作失败了");
                commonWhiteDialog.show();
            }


            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The dismiss listener may get a null dialog, so the call is guarded.
     */
    private static void dismissDialog(DialogInterface dialog){
        if(dialog!=null) {dialog.dismiss();}
    }

}
