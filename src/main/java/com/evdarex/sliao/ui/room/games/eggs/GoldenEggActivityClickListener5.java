package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchTenEggsClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggActivityClickListener5 implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggActivityClickListener5(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchTenEggsClick(activity, v);
  }
}
