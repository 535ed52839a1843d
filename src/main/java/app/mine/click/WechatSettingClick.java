/*
 * Sends a click to WechatSettingActivity.onEditClick together with an InfoBean fixed at
 * construction. onClick passes each click through ClickThrottleHelper.performThrottledClick with
 * this listener, and onThrottleClick forwards the activity, the bean and the view.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.sliao.ui.mine.WechatSettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class WechatSettingClick implements ClickThrottleListener {
    public final WechatSettingActivity activity;
    /**
     * Captured once in the constructor and never replaced, so a later InfoBean reaches onEditClick
     * only through a new listener.
     */
    public final InfoBean info;

    public WechatSettingClick(WechatSettingActivity activity, InfoBean info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        WechatSettingActivity.onEditClick(this.activity, this.info, view);
    }
}
