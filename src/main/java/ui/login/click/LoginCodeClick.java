/*
 * Click listener bound to one LoginCodeActivity; onClick and getThrottleInterval both defer to
 * ClickThrottleHelper, passing this listener rather than acting on the click directly.
 */
package ui.login.click;

import android.view.View;

import com.evdarex.sliao.ui.verify.LoginCodeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class LoginCodeClick implements ClickThrottleListener {
    public final LoginCodeActivity activity;

    public LoginCodeClick(LoginCodeActivity activity) {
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
        // The action is the static LoginCodeActivity.onSendClickStatic, given the held activity
        // and the clicked view.
        LoginCodeActivity.onSendClickStatic(activity, view);
    }
}
