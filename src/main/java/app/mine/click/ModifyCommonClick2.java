/*
 * Sends a click on a ModifyCommonActivity view to ModifyCommonActivity.onBackClick. onClick passes
 * each click to ClickThrottleHelper.performThrottledClick with this listener. onThrottleClick
 * forwards the view with the activity stored at construction, and the interval comes from the
 * helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.ModifyCommonActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ModifyCommonClick2 implements ClickThrottleListener {
    public final ModifyCommonActivity activity;

    public ModifyCommonClick2(ModifyCommonActivity activity) {
        this.activity = activity;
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
        ModifyCommonActivity.onBackClick(this.activity, view);
    }
}
