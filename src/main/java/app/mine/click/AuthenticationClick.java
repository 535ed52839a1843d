package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.AuthenticationActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for the front image of the ID card in AuthenticationActivity. Clicks pass through ClickThrottleHelper
 * first, and onThrottleClick then forwards the view to handleFrontClick.
 */
public final class AuthenticationClick implements ClickThrottleListener {
    public final AuthenticationActivity activity;

    public AuthenticationClick(AuthenticationActivity activity) {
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
        AuthenticationActivity.handleFrontClick(this.activity, view);
    }
}
