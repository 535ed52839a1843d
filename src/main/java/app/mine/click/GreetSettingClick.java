/*
 * Sends a click on a GreetSettingActivity view to GreetSettingActivity.onAddGreetClick. onClick
 * hands each click to ClickThrottleHelper.performThrottledClick with this listener.
 * onThrottleClick forwards the view with the activity given at construction, and the interval also
 * comes from the helper.
 */
package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.GreetSettingActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class GreetSettingClick implements ClickThrottleListener {
    public final GreetSettingActivity activity;

    public GreetSettingClick(GreetSettingActivity activity) {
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
        GreetSettingActivity.onAddGreetClick(this.activity, view);
    }
}
