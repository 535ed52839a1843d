/*
 * Forwards a click on the add-word view to UserOftenWordDialog.onAddWordClick, passing along the
 * dialog it was built with.
 */
package app.chat.input;

import android.view.View;

import app.media.ClickThrottleListener;

public final class AddWordClickListener implements ClickThrottleListener {

    public final UserOftenWordDialog dialog;

    public AddWordClickListener(UserOftenWordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onThrottleClick(View view) {
        UserOftenWordDialog.onAddWordClick(dialog, view);
    }
}
