package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggActivity.dispatchCopperHammerClick and keeps a strong
 * reference to the activity.
 */
public final class GoldenEggCopperHammerClickListener implements ClickThrottleListener {
  public final RoomGoldenEggActivity activity;

  public GoldenEggCopperHammerClickListener(RoomGoldenEggActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggActivity.dispatchCopperHammerClick(activity, v);
  }
}
