package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchReturnClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggReturnClickListener implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggReturnClickListener(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchReturnClick(activity, v);
  }
}
