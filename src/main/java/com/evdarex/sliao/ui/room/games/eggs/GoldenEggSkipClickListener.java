package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchSkipClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggSkipClickListener implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggSkipClickListener(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchSkipClick(activity, v);
  }
}
