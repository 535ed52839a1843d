/*
 * Lists the items in the current user's backpack in a three-column grid under a pull-to-refresh
 * layout. setWindowBackground binds the views and sets up the action bar, whose right-hand text
 * opens the bag detail screen. It then calls setupList before loadBackpack, because the load's
 * result is written into the adapter that setupList creates. Each item shows its count, plus
 * either its gift's icon and name or, when there is no gift, a hammer picture and label chosen by
 * hammer type.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lingxinapp.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evdarex.sliao.ui.widget.CustomActionBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import adapter.BaseAlbumAdapter;

import app.notice.ApiClient;

import java.util.List;

import app.model.BackpackItem;

import app.im.callbacks.TransferCallback;

import app.locator.ServiceLocator;

import app.media.ImageLoader;
import app.media.ClickThrottleListener;

import app.base.ui.BaseActivity;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

//背包
public class MyBackpackActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Created in setupList and null before that call.
     */
    public BaseAlbumAdapter<BackpackItem, BaseViewHolder> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_backpack;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_backpack);
        refreshLayout = findViewById(R.id.srl_refresh);
        actionBar.setStyleWithRightText(getString(R.string.app_my_backpack_title), "记录", new ClickThrottleListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.getInstance().openBagDetail(MyBackpackActivity.this);
            }
        });

        // Must come before loadBackpack, because showBackpack writes into the adapter created
        // here.
        setupList();
        loadBackpack();
    }

    public final void loadBackpack() {
        // Loads once per creation, and AutoDispose ends the subscription at the lifecycle event
        // that pairs with the one current when it subscribes.
        ApiClient.getInstance().getBackpackList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((value)-> showBackpack(value),ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /**
     * An empty list installs the empty view only if no empty view with children is set yet, so
     * repeated loads don't inflate it again; a non-empty list replaces the adapter's contents.
     */
    private void showBackpack(List<BackpackItem> data) throws Exception{
        if (data.isEmpty()) {
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_my_backpack_empty);
            }
            refreshLayout.finishRefresh(true);
        } else {
            adapter.setList(data);
        }
    }

    public final void setupList(){
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableLoadMore(true);
        // A pull-to-refresh only reaches onRefresh below.
        refreshLayout.setOnRefreshListener( refresh-> onRefresh(refresh));

        // Shows three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseAlbumAdapter<BackpackItem, BaseViewHolder>(R.layout.app_item_backpack) {

            @Override
            public void convert(BaseViewHolder holder, BackpackItem item) {
                // The count is shown for every item, whatever its kind.
                holder.setText(R.id.tv_gift_num, String.valueOf(item.getNum()));

                // A gift takes priority, and the hammer type is read only when the item has no
                // gift.
                if (item.getGift() != null) {
                    ImageLoader.getInstance().loadImage(MyBackpackActivity.this,
                            item.getGift().getIcon(),
                            holder.getView(R.id.iv_gift),0,null);
                    holder.setText(R.id.tv_gift_name, item.getGift().getName());
                } else if (item.getHammerType() != null) {
                    // Types 0, 1 and 2 select the gold, silver and copper hammer label and
                    // picture. For example, an item with no gift and hammer type 1 shows the
                    // silver hammer.
                    switch (item.getHammerType()) {
                        case 0:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_gold_hammer);
                            ImageLoader.getInstance().loadResourceImage(MyBackpackActivity.this,
                                    R.mipmap.app_room_games_egg_golden_hammer, holder.getView(R.id.iv_gift),null);
                            break;
                        case 1:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_silver_hammer);
                            ImageLoader.getInstance().loadResourceImage(MyBackpackActivity.this, R.mipmap.app_room_games_egg_silver_hammer, holder.getView(R.id.iv_gift),null);
                            break;
                        case 2:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_copper_hammer);
                            ImageLoader.getInstance().loadResourceImage(MyBackpackActivity.this, R.mipmap.app_room_games_egg_copper_hammer, holder.getView(R.id.iv_gift),null);
                            break;
                    }
                }

            }
        };

        recyclerView.setAdapter(adapter);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Ends the header's refresh state after a delay of 1 * 1000 = 1000 ms.
        this.refreshLayout.finishRefresh(1 * 1000);
    }

}
