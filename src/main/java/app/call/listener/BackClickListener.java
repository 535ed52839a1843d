/*
 * Routes clicks on the match screen's back image to CallMatchActivity.onBackClick, which asks
 * before exiting. onClick and getThrottleInterval both defer to ClickThrottleHelper, and only
 * onThrottleClick carries the action.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class BackClickListener implements ClickThrottleListener {
  public final CallMatchActivity activity;

  public BackClickListener(CallMatchActivity activity) {
    this.activity = activity;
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
  public final void onThrottleClick(View view) {
    // Goes through the static dispatcher because the activity's back handler, onBackPressedClick,
    // is private.
    CallMatchActivity.onBackClick(activity, view);
  }
}
