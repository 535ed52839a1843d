/*
 * Click listener bound to one LoginSetSexActivity; onClick and getThrottleInterval both defer to
 * ClickThrottleHelper, passing this listener rather than acting on the click directly.
 */
package ui.login.click;

import android.view.View;

import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class SetSexClickOne implements ClickThrottleListener {
    public final LoginSetSexActivity activity;

    public SetSexClickOne(LoginSetSexActivity activity) {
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
        // The action is the static LoginSetSexActivity.dispatchSubmitClick, given the held
        // activity and the clicked view.
        LoginSetSexActivity.dispatchSubmitClick(activity, view);
    }
}
