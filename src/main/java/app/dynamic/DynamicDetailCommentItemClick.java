/*
 * Throttled item-click listener for DynamicDetailActivity. onItemClick passes each click to
 * ViewHolderThrottleHelper, and onThrottledItemClick forwards the adapter, view and position to
 * DynamicDetailActivity.onCommentItemBridge with the captured activity.
 */
package app.dynamic;

import android.view.View;

import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DynamicDetailCommentItemClick implements ItemClickThrottleListener {
    public final DynamicDetailActivity activity;

    public DynamicDetailCommentItemClick(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        DynamicDetailActivity.onCommentItemBridge(activity, quickAdapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // The click goes to the helper with this listener; the bridge call itself sits in
        // onThrottledItemClick.
        ViewHolderThrottleHelper.performItemClick(this, quickAdapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
