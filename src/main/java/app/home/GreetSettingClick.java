/*
 * Forwards each onThrottleClick to AutoGreetView.onSettingClick, which opens the greet-setting
 * screen.
 */
package app.home;

import android.view.View;

import app.media.ClickThrottleListener;

public final class GreetSettingClick implements ClickThrottleListener {
    public GreetSettingClick() {
    }

    @Override
    public final void onThrottleClick(View v) {
        AutoGreetView.onSettingClick(v);
    }
}
