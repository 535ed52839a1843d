/*
 * Forwards each onThrottleClick to AutoGreetView.onOperateClick, carrying the lifecycle owner
 * whose ON_DESTROY disposes the start or stop requests that the tap triggers.
 */
package app.home;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import app.media.ClickThrottleListener;

public final class GreetOperateClick implements ClickThrottleListener {
    public final AutoGreetView autoGreetView;
    public final LifecycleOwner lifecycleOwner;

    public GreetOperateClick(AutoGreetView autoGreetView, LifecycleOwner lifecycleOwner) {
        this.autoGreetView = autoGreetView;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final void onThrottleClick(View v) {
        AutoGreetView.onOperateClick(this.autoGreetView, this.lifecycleOwner, v);
    }
}
