/*
 * Click listener for a user avatar that sends each click, and the lookup of its interval, through
 * ClickThrottleHelper. The throttled callback hands the stored handler, the TUser and the clicked
 * view to UserCardProvider.dispatchAvatarClick.
 */
package app.chat.message;

import android.view.View;

import com.evdarex.datacenter.db.entity.TUser;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class AvatarClickListener implements ClickThrottleListener {

    public final UserCardProvider handler;
    /**
     * Holds the whole TUser rather than a numeric id, and that TUser is what dispatchAvatarClick
     * receives.
     */
    public final TUser itemId;

    public AvatarClickListener(final UserCardProvider handler, final TUser itemId) {
        this.handler = handler;
        this.itemId = itemId;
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
        UserCardProvider.dispatchAvatarClick(handler, itemId, v);
    }

}
