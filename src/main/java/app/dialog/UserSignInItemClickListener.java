/*
 * Connects item clicks in a BaseQuickAdapter list to UserSignInDialog.onItemClick, passing the
 * adapter, the item view and the position along with the dialog stored at construction.
 * onItemClick hands every raw click to ViewHolderThrottleHelper.performItemClick together with
 * this listener. onThrottledItemClick is the method that reaches the dialog.
 */
package app.dialog;

import android.view.View;

import adapter.BaseAlbumAdapter;
import app.media.ItemClickThrottleListener;
import com.evdarex.sliao.ui.widget.UserSignInDialog;

public final class UserSignInItemClickListener implements ItemClickThrottleListener {
    public final UserSignInDialog dialog;

    public UserSignInItemClickListener(UserSignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onThrottledItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        UserSignInDialog.onItemClick(dialog, adapter, view, position);
    }

    @Override
    public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Raw item clicks go through the throttle helper, which calls onThrottledItemClick.
        app.media.ViewHolderThrottleHelper.performItemClick(this, adapter, view, position);
    }
}
