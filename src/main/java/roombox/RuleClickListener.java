/*
 * Adapts ClickThrottleListener callbacks to the static RoomBoxDialogFragment.onRuleClick, passing
 * along the fragment captured at construction and the clicked view, so that handler does the work.
 */
package roombox;

import android.view.View;

import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.room.games.box.RoomBoxDialogFragment;

public final class RuleClickListener implements ClickThrottleListener {
    public final RoomBoxDialogFragment fragment;

    public RuleClickListener(RoomBoxDialogFragment roomBoxDialogFragment) {
        this.fragment = roomBoxDialogFragment;
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomBoxDialogFragment.onRuleClick(this.fragment, view);
    }
}
