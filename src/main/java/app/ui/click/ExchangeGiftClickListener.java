/*
 * Click listener for ExchangeGiftPage. onClick hands each click to
 * ClickThrottleHelper.performThrottledClick, onThrottleClick forwards to the static
 * ExchangeGiftPage.handleClick with the stored page and view, and getThrottleInterval also defers
 * to the helper.
 */
package app.ui.click;

import android.view.View;

import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.ExchangeGiftPage;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class ExchangeGiftClickListener implements ClickThrottleListener {
    public final ExchangeGiftPage exchangeActivity;
    public ExchangeGiftClickListener(ExchangeGiftPage exchangeActivity) { this.exchangeActivity=exchangeActivity;}
    @Override public int getThrottleInterval() { return ClickThrottleHelper.getThrottleInterval(this); }
    @Override public void onClick(View v) {ClickThrottleHelper.performThrottledClick(this,v);}
    @Override public final void onThrottleClick(View view)  { ExchangeGiftPage.handleClick(exchangeActivity,view); }
}
