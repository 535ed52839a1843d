package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleListener;

/**
 * Passes throttled clicks to RoomGoldenEggsBuyHammerDialog.dispatchBuyClick and keeps a strong
 * reference to the dialog.
 */
public final class BuyHammerClickListener implements ClickThrottleListener {
  public final RoomGoldenEggsBuyHammerDialog dialog;

  public BuyHammerClickListener(RoomGoldenEggsBuyHammerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onThrottleClick(View v) {
    RoomGoldenEggsBuyHammerDialog.dispatchBuyClick(dialog, v);
  }
}
