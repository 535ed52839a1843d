package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.CoinExchangeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for CoinExchangeActivity's exchange detail button, which opens the exchange records. Clicks pass through ClickThrottleHelper,
 * and onThrottleClick then forwards the view to onExchangeDetailClick.
 */
public final class CoinExchangeClick implements ClickThrottleListener {
    public final CoinExchangeActivity activity;

    public CoinExchangeClick(CoinExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getThrottleInterval() {
        return ClickThrottleHelper.getThrottleInterval(this);
    }

    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }

    @Override
    public final void onThrottleClick(View view) {
        CoinExchangeActivity.onExchangeDetailClick(this.activity, view);
    }
}
