/*
 * Handles child-view clicks in a BaseQuickAdapter list for MyVipActivity. onItemChildClick passes
 * the adapter, view and position to ItemThrottleHelper.performItemClick with this listener. The
 * callback onThrottledItemClick hands all three unchanged to MyVipActivity.onVipItemClick, and the
 * interval also comes from ItemThrottleHelper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.MyVipActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.media.ItemThrottleHelper;
import app.media.ThrottledItemListener;

public final class MyVipClick3 implements ThrottledItemListener {
    public final MyVipActivity activity;

    public MyVipClick3(MyVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ItemThrottleHelper.performItemClick(this, adapter, view, position);
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyVipActivity.onVipItemClick(this.activity, adapter, view, position);
    }

    @Override
    public int getThrottleInterval() {
        return ItemThrottleHelper.getThrottleInterval(this);
    }
}
