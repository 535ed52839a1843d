/*
 * Handles album list item taps. The adapter, view and position go through
 * ViewHolderThrottleHelper, and the throttled callback forwards them with the stored activity to
 * UserAlbumEditActivity.dispatchItemClick.
 */
package app.click;

import android.view.View;

import com.evdarex.sliao.ui.user.UserAlbumEditActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.media.ItemClickThrottleListener;
import app.media.ViewHolderThrottleHelper;

public final class AlbumEditItemClickListener implements ItemClickThrottleListener {
    /**
     * The activity passed first to the static item handler.
     */
    public final UserAlbumEditActivity activity;

    public AlbumEditItemClickListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onThrottledItemClick(BaseQuickAdapter<?, ?> albumAdapter, View v, int position) {
        // The adapter, view and position reach the handler in the order received, so the handler
        // can resolve the tapped entry from the adapter.
        UserAlbumEditActivity.dispatchItemClick(activity, albumAdapter, v, position);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> albumAdapter, View v, int position) {
        // Hands the tap to the item helper rather than dispatching it immediately.
        ViewHolderThrottleHelper.performItemClick(this, albumAdapter, v, position);
    }

    @Override
    public int getThrottleInterval() {
        return ViewHolderThrottleHelper.getThrottleInterval(this);
    }
}
