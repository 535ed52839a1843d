/*
 * Forwards each onThrottleClick and its view to AutoGreetView.onGreetInfoClick for the widget it
 * was built with, which opens the intro dialog.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleListener;

public final class GreetIntroClick implements ClickThrottleListener {
    public final AutoGreetView autoGreetView;

    public GreetIntroClick(AutoGreetView autoGreetView) {
        this.autoGreetView = autoGreetView;
    }

    @Override
    public final void onThrottleClick(View v) {
        AutoGreetView.onGreetInfoClick(this.autoGreetView, v);
    }
}
