/*
 * Forwards each onThrottleClick to the static PrivateChatActivity.onBackClick, passing the
 * activity stored at construction together with the clicked view.
 */
package app.message;

import android.view.View;

import app.media.ClickThrottleListener;
import com.evdarex.sliao.ui.message.PrivateChatActivity;

public final class PrivateChatBackClickListener implements ClickThrottleListener {
    public final PrivateChatActivity activity;

    public PrivateChatBackClickListener(PrivateChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottleClick(View view) {
        PrivateChatActivity.onBackClick(activity, view);
    }
}
