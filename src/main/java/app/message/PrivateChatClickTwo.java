/*
 * Routes a click through ClickThrottleHelper and then to PrivateChatActivity.onClickTwo. The chat
 * activity is captured once at construction and reused on every click.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatClickTwo implements ClickThrottleListener {
    public final PrivateChatActivity target;

    public PrivateChatClickTwo(PrivateChatActivity target) {
        this.target = target;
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
        // The static call receives the captured activity first and the clicked view second.
        PrivateChatActivity.onClickTwo(target, view);
    }
}
