/*
 * Calls the static CallVideoRoomActivity.onHangupStatic with a CallVideoRoomViewModel instead of
 * an activity, so this hang-up path needs only the view model. Each click first goes through
 * ClickThrottleHelper, and the throttle interval comes from that helper too.
 */
package app.call.listener;

import android.view.View;

import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.view.CallVideoRoomActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class VideoRoomViewModelListener implements ClickThrottleListener {
  public final CallVideoRoomViewModel viewModel;

  public VideoRoomViewModelListener(CallVideoRoomViewModel viewModel) {
    this.viewModel = viewModel;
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
    CallVideoRoomActivity.onHangupStatic(viewModel, v);
  }
}
