package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.AboutUsActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for AboutUsActivity's agreement entry; AboutUsActivity sets AboutUsClick on that button
 * instead. onThrottleClick here calls onAgreementClick, which also opens the user agreement.
 */
public final class AboutUsClick2 implements ClickThrottleListener {
    public final AboutUsActivity activity;

    public AboutUsClick2(AboutUsActivity activity) {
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
        AboutUsActivity.onAgreementClick(this.activity, view);
    }
}
