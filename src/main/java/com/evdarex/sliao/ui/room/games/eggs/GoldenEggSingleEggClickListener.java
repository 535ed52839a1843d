package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchSingleEggClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggSingleEggClickListener implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggSingleEggClickListener(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchSingleEggClick(activity, v);
  }
}
