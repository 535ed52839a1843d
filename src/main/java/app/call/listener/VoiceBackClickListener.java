/*
 * Binds a back control in the voice room to the back handler of the CallLantaRenActivity instance
 * passed to the constructor.
 */
package app.call.listener;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.call.view.CallLantaRenActivity;

/**
 * Voice-room back handler: raw clicks pass through ClickThrottleHelper at its default interval;
 * only onThrottleClick calls CallLantaRenActivity.handleBackClick.
 */
public final class VoiceBackClickListener implements ClickThrottleListener {
  /**
   * Set once in the constructor; this strong reference keeps the activity reachable for as long as
   * a view holds this listener.
   */
  public final CallLantaRenActivity activity;

  public VoiceBackClickListener(CallLantaRenActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getThrottleInterval() {
    // No interval is fixed in this class; the value is whatever ClickThrottleHelper returns for
    // this listener.
    return ClickThrottleHelper.getThrottleInterval(this);
  }

  @Override
  public void onClick(View v) {
    ClickThrottleHelper.performThrottledClick(this, v);
  }

  @Override
  public final void onThrottleClick(View v) {
    CallLantaRenActivity.handleBackClick(activity, v);
  }
}
