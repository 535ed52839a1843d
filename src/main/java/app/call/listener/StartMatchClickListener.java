/*
 * Forwards clicks on the match button to CallMatchActivity.onStartMatchClick. onClick and
 * getThrottleInterval both defer to ClickThrottleHelper, and only onThrottleClick carries the
 * action.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class StartMatchClickListener implements ClickThrottleListener {
  public final CallMatchActivity activity;

  public StartMatchClickListener(CallMatchActivity activity) {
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
    CallMatchActivity.onStartMatchClick(activity, view);
  }
}
