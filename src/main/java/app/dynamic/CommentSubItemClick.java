/*
 * Throttled item-click listener for sub-items of a comment adapter. onItemClick passes each click
 * to ViewHolderThrottleHelper. onThrottledItemClick forwards to
 * CommentAdapter.onSubItemClickBridge with the adapter and view holder captured at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class CommentSubItemClick implements ItemClickThrottleListener {
    /**
     * Both references are final and set once, so every forwarded click carries the same adapter
     * and holder.
     */
    public final DynamicDetailActivity.CommentAdapter adapter;

    public final BaseViewHolder holder;

    public CommentSubItemClick(DynamicDetailActivity.CommentAdapter adapter,
            BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        DynamicDetailActivity.CommentAdapter.onSubItemClickBridge(adapter, holder, quickAdapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        ViewHolderThrottleHelper.performItemClick(this, quickAdapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        // The interval is looked up from the helper with this instance, not held as a constant in
        // this class.
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
