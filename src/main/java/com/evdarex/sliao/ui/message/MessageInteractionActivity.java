/*
 * Lists interaction records from InteractiveRepo with keyset paging. The id of the last loaded row
 * is the cursor for the next request of PAGE_SIZE rows. Scrolling to the bottom calls loadPage,
 * which the loading and hasMore flags gate. addPage then moves the cursor, appends the rows and
 * updates the empty view. A tapped row opens its moment's detail only when the row has a positive
 * moment id.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.sliao.util.TimeFormatter;
import com.lingxinapp.live.R;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import adapter.BaseAlbumAdapter;
import app.base.ui.BaseActivity;
import app.datacenter.InteractiveRepo;
import app.im.callbacks.TransferCallback;
import app.locator.ServiceLocator;
import app.media.ImageLoader;
import app.message.MessageInteractionBackClick;
import app.navigation.ActivityNavigator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * The interaction notices of the moments (likes, comments and replies others left), newest first,
 * read from the local store page by page. Opening the screen marks them all read; a row opens the
 * moment it is about. Layout: R.layout.app_activity_message_interaction (vw_status, iv_back,
 * rv_interaction, tv_empty; item R.layout.app_item_message_interaction with iv_user_avatar,
 * tv_user_name, tv_content, tv_time).
 */
public class MessageInteractionActivity extends BaseActivity {

    /**
     * This is also the end-of-list test: a page shorter than 20 rows means nothing more is left.
     */
    public static final int PAGE_SIZE = 20;

    public RecyclerView listView;
    public View emptyView;
    public BaseAlbumAdapter<TInteractive, BaseViewHolder> adapter;
    /**
     * The id of the last row shown; it stays null for the first request.
     */
    public Long lastId;
    /**
     * True while a request is in flight, so repeated scroll callbacks at the bottom cannot start a
     * second request.
     */
    public boolean loading;
    public boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_message_interaction;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new MessageInteractionBackClick(this));
        listView = findViewById(R.id.rv_interaction);
        emptyView = findViewById(R.id.tv_empty);
        adapter = new BaseAlbumAdapter<TInteractive, BaseViewHolder>(R.layout.app_item_message_interaction) {
            @Override
            public void convert(BaseViewHolder holder, TInteractive item) {
                ImageLoader.getInstance().loadThumbnail(MessageInteractionActivity.this, item.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getNickName());
                holder.setText(R.id.tv_content, item.getContent());
                holder.setText(R.id.tv_time, TimeFormatter.formatTime(item.getTime()));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            TInteractive item = adapter.getItem(position);
            // A row whose moment id is 0 or negative does nothing when tapped.
            if (item.getMomentId() > 0) {
                ActivityNavigator.getInstance().openDynamicDetail(this, item.getMomentId(), true);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list can scroll no further down, that
                // is, at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        // The unread count itself is discarded by the empty consumer; only a failure goes to
        // TransferCallback.
        InteractiveRepo.getInstance().countUnreadAsync()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.getInstance(TransferCallback.class)::onFailure);
        // This first call runs with lastId null and loading false.
        loadPage();
    }

    public final void loadPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        InteractiveRepo.getInstance().getInteractives(lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> loading = false)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::addPage, ServiceLocator.getInstance(TransferCallback.class)::onFailure);
    }

    public final void addPage(List<TInteractive> items) {
        // Example: 20 rows keep hasMore true, while 7 rows set it false and stop paging. A last
        // page of exactly 20 costs one more request, which returns 0 rows and then sets hasMore
        // false.
        hasMore = items.size() >= PAGE_SIZE;
        if (!items.isEmpty()) {
            lastId = items.get(items.size() - 1).getId();
            adapter.addData(items);
        }
        // Visibility depends on all loaded rows, so an empty later page does not bring back the
        // empty text.
        emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static void onBackClick(MessageInteractionActivity activity, View view) {
        activity.finish();
    }
}
