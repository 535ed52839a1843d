package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchTenEggsClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggTenEggsClickListener implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggTenEggsClickListener(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchTenEggsClick(activity, v);
  }
}
