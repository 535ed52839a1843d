package app.chat.message;

import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Album-overlay listener for one user card. Throttled taps reach UserCardProvider.dispatchChatClick,
 * which reports a chat click for the card's user only if a listener is set.
 */
public final class ChatClickListener implements ClickThrottleListener {

    public final UserCardProvider provider;
    public final TUser user;

    public ChatClickListener(final UserCardProvider provider, final TUser user) {
        this.provider = provider;
        this.user = user;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View v) {
        UserCardProvider.dispatchChatClick(provider, user, v);
    }

}
