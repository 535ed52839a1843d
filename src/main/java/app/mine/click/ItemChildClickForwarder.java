/*
 * Forwards list child-view clicks to UserListFragment.dispatchChildClick. onItemChildClick hands
 * this forwarder and the adapter, view and position to ItemThrottleHelper, which also supplies the
 * interval. onThrottledItemClick calls the static dispatcher with the host fragment.
 */
package app.mine.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

/**
 * 列表点击转发器，将节流后的点击事件转发给 UserListFragment 处理。
 */
public final class ItemChildClickForwarder implements ThrottledItemListener {

    public final UserListFragment host;

    public ItemChildClickForwarder(UserListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ItemThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Uses the child-click dispatcher; whole-row clicks go through ItemClickForwarder instead.
        UserListFragment.dispatchChildClick(host, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
