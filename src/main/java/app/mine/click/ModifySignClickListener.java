/*
 * Forwards clicks on the signature screen to ModifyUserSignActivity.dispatchAddTag. onClick routes
 * this listener and the view through ClickThrottleHelper, and onThrottleClick calls the static
 * handler with the stored activity.
 */
package app.mine.click;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.mine.ModifyUserSignActivity;

/**
 * 个性签名页点击监听，转发给 ModifyUserSignActivity 处理。
 */
public final class ModifySignClickListener implements ClickThrottleListener {

    /**
     * Fixed at construction; every forwarded click uses it.
     */
    public final ModifyUserSignActivity activity;

    public ModifySignClickListener(ModifyUserSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        ModifyUserSignActivity.dispatchAddTag(activity, v);
    }
}
