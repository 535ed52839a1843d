/*
 * Forwards clicks on the restart button to CallMatchActivity.onRestartClick, which runs
 * startMatch. onClick and getThrottleInterval both defer to ClickThrottleHelper, and only
 * onThrottleClick does the work.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RestartClickListener implements ClickThrottleListener {
  public final CallMatchActivity activity;

  public RestartClickListener(CallMatchActivity activity) {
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
    CallMatchActivity.onRestartClick(activity, view);
  }
}
