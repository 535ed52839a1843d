/*
 * Click listener bound to one LoginActivity; onClick and getThrottleInterval both defer to
 * ClickThrottleHelper, passing this listener rather than acting on the click directly.
 */
package ui.login.click;

import android.view.View;

import com.evdarex.sliao.ui.verify.LoginActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class LoginClickFive implements ClickThrottleListener {
    public final LoginActivity activity;

    public LoginClickFive(LoginActivity activity) {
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
        // The action is the static LoginActivity.onLoginClickFive, given the held activity and the
        // clicked view.
        LoginActivity.onLoginClickFive(activity, view);
    }
}
