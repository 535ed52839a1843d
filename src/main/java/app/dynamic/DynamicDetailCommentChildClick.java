/*
 * Throttled child-click listener for DynamicDetailActivity. onItemChildClick passes the adapter,
 * view and position to ItemThrottleHelper, and onThrottledItemClick forwards the same three to
 * DynamicDetailActivity.onCommentChildBridge along with the captured activity.
 */
package app.dynamic;

import android.view.View;

import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DynamicDetailCommentChildClick implements ThrottledItemListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailCommentChildClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The position is passed on untouched, so the bridge receives the same index the adapter
        // reported.
        ItemThrottleHelper.performItemClick(this, quickAdapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        DynamicDetailActivity.onCommentChildBridge(activity, quickAdapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
