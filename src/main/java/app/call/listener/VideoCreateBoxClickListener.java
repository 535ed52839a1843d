/*
 * Hands create-box clicks to the static CallVideoRoomActivity.onCreateBoxClick. onClick first
 * passes each click through ClickThrottleHelper, and the throttle interval also comes from that
 * helper rather than from this class.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;

public final class VideoCreateBoxClickListener implements ClickThrottleListener {
  public final CallVideoRoomActivity activity;

  public VideoCreateBoxClickListener(CallVideoRoomActivity activity) {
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
  public final void onThrottleClick(View v) {
    CallVideoRoomActivity.onCreateBoxClick(activity, v);
  }
}
