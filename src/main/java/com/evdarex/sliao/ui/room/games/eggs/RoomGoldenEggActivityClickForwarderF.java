/*
 * Routes raw View clicks through ClickThrottleHelper and forwards the throttled callback to
 * RoomGoldenEggActivity.dispatchRewardRecordClick with the activity given to the constructor.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class RoomGoldenEggActivityClickForwarderF implements ClickThrottleListener {
    public final RoomGoldenEggActivity activity;

    public RoomGoldenEggActivityClickForwarderF(RoomGoldenEggActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View v) {
        // Every raw click goes to the helper together with this listener; the activity is reached
        // only through onThrottleClick.
        ClickThrottleHelper.performThrottledClick(this, v);
    }

    @Override
    public final void onThrottleClick(View view) {
        RoomGoldenEggActivity.dispatchRewardRecordClick(activity, view);
    }
}
