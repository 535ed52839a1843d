/*
 * Plugs the block list into PagedListActivity: fetchPage asks UserApi for one page, pageItems
 * takes that page's rows, and convertItem binds each row's user. The list is set up in
 * setWindowBackground, where row clicks, the remove button and the first page load are wired.
 * removeBlock calls BlockService and drops the row only after the server confirms.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.sliao.ui.common.PagedListActivity;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import app.api.user.UserApi;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.mine.click.MyBlockListClick;
import app.navigation.ActivityNavigator;
import blocking.BlockService;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The users the signed-in user has blocked, page by page; each row opens the user's page or
 * removes the block. Layout: R.layout.app_activity_my_block_list (vw_status, iv_back, rv_user,
 * tv_empty; item R.layout.app_item_block_user with iv_user_avatar, tv_user_name, tv_remove).
 */
public class MyBlockListActivity extends PagedListActivity<BlockListBean.UserBean, BlockListBean> {

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_block_list;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new MyBlockListClick(this));
        // The adapter exists only after initList, so the click wiring below must follow it.
        initList(R.layout.app_item_block_user);
        // Child clicks are delivered only for ids registered here, so only the remove button
        // triggers removeBlock.
        adapter.addChildClickViewIds(R.id.tv_remove);
        adapter.setOnItemChildClickListener((a, view, position) -> removeBlock(position));
        adapter.setOnItemClickListener((a, view, position) ->
                ActivityNavigator.getInstance().openUserAutoDispose(this, adapter.getItem(position).getUser().getUserId()));
        // The first page is requested after all the wiring is in place.
        loadPage();
    }

    @Override
    public Single<BlockListBean> fetchPage(int pageNo, int pageSize) {
        return UserApi.fetchBlockList(pageNo, pageSize);
    }

    @Override
    public List<BlockListBean.UserBean> pageItems(BlockListBean bean) {
        return bean.getList();
    }

    @Override
    public void convertItem(BaseViewHolder holder, BlockListBean.UserBean item) {
        bindUser(holder, item.getUser());
    }

    public final void removeBlock(int position) {
        // The row is captured before the request, so the reply removes that object from the
        // adapter even if positions have moved in the meantime.
        BlockListBean.UserBean item = adapter.getItem(position);
        BlockService.removeBlock(item.getUser().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    adapter.remove(item);
                    // showEmpty runs after each removal, so removing the last row shows the empty
                    // state.
                    showEmpty();
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * Closes the list.
     */
    public static void onBackClick(MyBlockListActivity activity, View view) {
        activity.finish();
    }
}
