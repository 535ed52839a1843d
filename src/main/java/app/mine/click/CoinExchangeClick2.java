package app.mine.click;

import android.view.View;

import com.evdarex.sliao.ui.mine.CoinExchangeActivity;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

/**
 * Listener for CoinExchangeActivity's back button. It is kept apart from CoinExchangeClick,
 * because onThrottleClick here calls onBackClick instead of onExchangeDetailClick.
 */
public final class CoinExchangeClick2 implements ClickThrottleListener {
    public final CoinExchangeActivity activity;

    public CoinExchangeClick2(CoinExchangeActivity activity) {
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
        CoinExchangeActivity.onBackClick(this.activity, view);
    }
}
