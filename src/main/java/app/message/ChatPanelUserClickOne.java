/*
 * Routes a click through ClickThrottleHelper and then to MessageFragment.onProfileClick. The
 * fragment and a TUser are both captured at construction.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.datacenter.db.entity.TUser;

public final class ChatPanelUserClickOne implements ClickThrottleListener {
    public final MessageFragment target;
    public final TUser user;

    public ChatPanelUserClickOne(MessageFragment target, TUser user) {
        this.target = target;
        this.user = user;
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
        // The TUser used here is the one bound when the listener was built, not one looked up at
        // click time. A listener made for one user keeps acting on that user.
        MessageFragment.onProfileClick(target, user, view);
    }
}
