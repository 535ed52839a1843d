package app.message;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Throttled click on the customer-service entry of MessageFragment: opens the service chat for
 * the user captured when the views were built.
 */
public final class KefuClickListener implements ClickThrottleListener {
    public final MessageFragment target;
    public final TUser currentUser;

    public KefuClickListener(MessageFragment target, TUser currentUser) {
        this.target = target;
        this.currentUser = currentUser;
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
        MessageFragment.onProfileClick(target, currentUser, view);
    }
}
