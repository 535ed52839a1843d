package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.AboutUsActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for AboutUsActivity's user agreement button. Clicks are routed through ClickThrottleHelper,
 * and onThrottleClick forwards the view to dispatchUserAgreementClick, which opens the agreement.
 */
public final class AboutUsClick implements ClickThrottleListener {
    public final AboutUsActivity activity;

    public AboutUsClick(AboutUsActivity activity) {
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
        AboutUsActivity.dispatchUserAgreementClick(this.activity, view);
    }
}
