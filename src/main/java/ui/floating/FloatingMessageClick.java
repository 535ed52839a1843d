/*
 * Click listener holding a MainUserMessageFloating and its MessageFloatingPresenter, both fixed at
 * construction; onClick and getThrottleInterval defer to ClickThrottleHelper, passing this
 * listener.
 */
package ui.floating;

import android.view.View;

import presenter.MessageFloatingPresenter;

import com.evdarex.sliao.ui.main.widget.MainUserMessageFloating;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class FloatingMessageClick implements ClickThrottleListener {
    public final MainUserMessageFloating floating;
    public final MessageFloatingPresenter presenter;

    public FloatingMessageClick(MainUserMessageFloating floating, MessageFloatingPresenter presenter) {
        this.floating = floating;
        this.presenter = presenter;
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
        // The action is the static MainUserMessageFloating.handleMessageClick, so the floating
        // view and the presenter are passed in explicitly along with the clicked view.
        MainUserMessageFloating.handleMessageClick(floating, presenter, view);
    }
}
