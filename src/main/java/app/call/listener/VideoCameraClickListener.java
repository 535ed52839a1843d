/*
 * Hands camera-control clicks to the static CallVideoRoomActivity.onCameraClick. onClick first
 * passes each click through ClickThrottleHelper, and the throttle interval also comes from that
 * helper rather than from this class.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;

public final class VideoCameraClickListener implements ClickThrottleListener {
  public final CallVideoRoomActivity activity;

  public VideoCameraClickListener(CallVideoRoomActivity activity) {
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
    CallVideoRoomActivity.onCameraClick(activity, v);
  }
}
