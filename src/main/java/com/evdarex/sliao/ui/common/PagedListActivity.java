package com.evdarex.sliao.ui.common;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A screen listing rows of one kind (T) page by page, PAGE_SIZE at a time: the list is rv_user, the
 * next page loads when it is scrolled to its end, and a page shorter than PAGE_SIZE is the last.
 * tv_empty, where the layout has one, shows while the list is empty. The status bar view is vw_status.
 * A subclass calls {@link #initList(int)} in setWindowBackground, sets its row clicks, then {@link #loadPage()};
 * it says how a page is fetched (reply type P), which rows a reply holds and how a row is drawn.
 */
public abstract class PagedListActivity<T, P> extends BaseActivity {

    public static final int PAGE_SIZE = 20;

    public RecyclerView userRecycler;
    public View emptyView;
    public BaseAlbumAdapter<T, BaseViewHolder> adapter;
    public int page = 1;
    public boolean loading;
    public boolean hasMore = true;

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    /** The request for page pageNo (from 1) of pageSize rows. */
    public abstract Single<P> fetchPage(int pageNo, int pageSize);

    /** The rows of one reply; null or empty when it has none. */
    public abstract List<T> pageItems(P reply);

    /** Draws one row into its holder. */
    public abstract void convertItem(BaseViewHolder holder, T item);

    /**
     * Sets up rv_user with an adapter of itemLayoutId rows and loading on reaching its end; finds tv_empty.
     */
    public final void initList(int itemLayoutId) {
        userRecycler = findViewById(R.id.rv_user);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new BaseAlbumAdapter<T, BaseViewHolder>(itemLayoutId) {
            @Override
            public void convert(BaseViewHolder holder, T item) {
                convertItem(holder, item);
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
    }

    /** The user's avatar (iv_user_avatar) and shown name (tv_user_name) of a row. */
    public final void bindUser(BaseViewHolder holder, TUser user) {
        ImageLoader.getInstance().loadThumbnail(this, user.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
        holder.setText(R.id.tv_user_name, user.getShowName());
    }

    /** Loads the next page unless one is loading or the last one has come. */
    public final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        fetchPage(page, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::addPage, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void addPage(P reply) {
        List<T> items = pageItems(reply);
        int count = items == null ? 0 : items.size();
        hasMore = count >= PAGE_SIZE;
        page++;
        if (count > 0) {
            adapter.addData(items);
        }
        showEmpty();
    }

    /** tv_empty (where the layout has it) shows while the list is empty. */
    public final void showEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
