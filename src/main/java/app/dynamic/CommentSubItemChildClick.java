/*
 * Throttled child-click listener for sub-items of a comment adapter. onItemChildClick hands each
 * click to ItemThrottleHelper. onThrottledItemClick forwards to CommentAdapter.onSubItemBridge
 * together with the adapter and view holder captured at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class CommentSubItemChildClick implements ThrottledItemListener {
    /**
     * The adapter and holder are fixed when the listener is built and are passed on unchanged with
     * every forwarded click.
     */
    public final DynamicDetailActivity.CommentAdapter adapter;

    public final BaseViewHolder holder;

    public CommentSubItemChildClick(DynamicDetailActivity.CommentAdapter adapter,
            BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The click is not handled here; this listener is given to the helper along with the click
        // arguments.
        ItemThrottleHelper.performItemClick(this, quickAdapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        DynamicDetailActivity.CommentAdapter.onSubItemBridge(adapter, holder, quickAdapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
