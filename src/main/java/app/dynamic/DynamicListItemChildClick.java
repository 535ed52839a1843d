/*
 * Throttled child-click listener for a DynamicListFragment. onItemChildClick passes the adapter,
 * view and position to ItemThrottleHelper, and onThrottledItemClick forwards them unchanged to
 * DynamicListFragment.forwardItemClick with the fragment stored at construction.
 */
package app.dynamic;

import android.view.View;

import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DynamicListItemChildClick implements ThrottledItemListener {
    /**
     * This is the fragment handed to forwardItemClick on every forwarded click.
     */
    public final DynamicListFragment activity;

    public DynamicListItemChildClick(DynamicListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        ItemThrottleHelper.performItemClick(this, quickAdapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        DynamicListFragment.forwardItemClick(activity, quickAdapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
