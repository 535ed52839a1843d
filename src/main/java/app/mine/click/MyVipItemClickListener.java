/*
 * Forwards VIP list row clicks to MyVipActivity.forwardSelectGoods. onItemClick passes this
 * listener with the adapter, view and position to ViewHolderThrottleHelper, which also supplies
 * the interval. onThrottledItemClick calls the static method with the stored activity and the same
 * arguments.
 */
package app.mine.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

import com.evdarex.sliao.ui.mine.MyVipActivity;

/**
 * VIP 条目点击监听，转发给 MyVipActivity 处理。
 */
public final class MyVipItemClickListener implements ItemClickThrottleListener {

    public final MyVipActivity activity;

    public MyVipItemClickListener(MyVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The position is passed through unchanged from the adapter callback.
        MyVipActivity.forwardSelectGoods(activity, adapter, view, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ViewHolderThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
