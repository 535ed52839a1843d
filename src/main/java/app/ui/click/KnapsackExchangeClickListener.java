/*
 * Click listener for KnapsackGiftExchangeActivity. onClick hands each click to
 * ClickThrottleHelper.performThrottledClick, onThrottleClick forwards to the static
 * KnapsackGiftExchangeActivity.handleClick with the stored activity and view, and
 * getThrottleInterval also comes from the helper.
 */
package app.ui.click;

import android.view.View;

import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class KnapsackExchangeClickListener implements ClickThrottleListener {
    public final KnapsackGiftExchangeActivity activity; // 背包兑换页
    public KnapsackExchangeClickListener(KnapsackGiftExchangeActivity KnapsackGiftExchangeActivity) { this.activity=KnapsackGiftExchangeActivity;}
    @Override public int getThrottleInterval() { return ClickThrottleHelper.getThrottleInterval(this); }
    @Override public void onClick(View v) {ClickThrottleHelper.performThrottledClick(this,v);}
    @Override public final void onThrottleClick(View view)  { KnapsackGiftExchangeActivity.handleClick(activity,view); }
}
