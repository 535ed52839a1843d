/*
 * Routes a click on a SetYouthModePwdActivity view to SetYouthModePwdActivity.onConfirmClick.
 * onClick hands each click to ClickThrottleHelper.performThrottledClick with this listener.
 * onThrottleClick forwards the view with the activity given at construction, and the interval
 * comes from the helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.SetYouthModePwdActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class SetYouthModePwdClick implements ClickThrottleListener {
    public final SetYouthModePwdActivity activity;

    public SetYouthModePwdClick(SetYouthModePwdActivity activity) {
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
        SetYouthModePwdActivity.onConfirmClick(this.activity, view);
    }
}
