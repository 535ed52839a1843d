package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import adapter.BaseAlbumAdapter;
import app.api.user.UserApi;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.mine.click.ViolationUserListClickListener;
import common.DateFormatter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The public list of accounts banned for breaking the rules: who, why and when, page by page.
 * Layout: R.layout.app_activity_violation_user_list (vw_status, iv_back, rv_user, tv_empty; item
 * R.layout.app_item_violation_user with iv_user_avatar, tv_user_name, tv_reason, tv_time).
 */
public class ViolationUserListActivity extends BaseActivity {

    public static final int PAGE_SIZE = 20;

    public RecyclerView userRecycler;
    public View emptyView;
    public BaseAlbumAdapter<BanListBean.BanBean, BaseViewHolder> adapter;
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_violation_user_list;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new ViolationUserListClickListener(this));
        userRecycler = findViewById(R.id.rv_user);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new BaseAlbumAdapter<BanListBean.BanBean, BaseViewHolder>(R.layout.app_item_violation_user) {
            @Override
            public void convert(BaseViewHolder holder, BanListBean.BanBean item) {
                ImageLoader.getInstance().loadThumbnail(ViolationUserListActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getShowName());
                holder.setText(R.id.tv_reason, item.getReason());
                holder.setText(R.id.tv_time, DateFormatter.format(item.getTime(), "yyyy-MM-dd HH:mm"));
            }
        };
        userRecycler.setLayoutManager(new LinearLayoutManager(this));
        userRecycler.setAdapter(adapter);
        userRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    public final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        UserApi.fetchBanList(page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    int count = bean.getList() == null ? 0 : bean.getList().size();
                    hasMore = count >= PAGE_SIZE;
                    page++;
                    if (count > 0) {
                        adapter.addData(bean.getList());
                    }
                    emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                }, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    /** Back. */
    public static void handleClick(ViolationUserListActivity activity, View v) {
        activity.finish();
    }
}
