/*
 * Forwards list row clicks to UserListFragment.dispatchItemClick. onItemClick passes this
 * forwarder with the adapter, view and position to ViewHolderThrottleHelper, which also supplies
 * the interval. onThrottledItemClick calls the static dispatcher with the host fragment.
 */
package app.mine.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

/**
 * 列表条目点击转发器，将点击事件转发给 UserListFragment 处理。
 */
public final class ItemClickForwarder implements ItemClickThrottleListener {

    public final UserListFragment host;

    public ItemClickForwarder(UserListFragment host) {
        this.host = host;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        UserListFragment.dispatchItemClick(host, adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Goes through ViewHolderThrottleHelper, whereas ItemChildClickForwarder uses
        // ItemThrottleHelper.
        ViewHolderThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
