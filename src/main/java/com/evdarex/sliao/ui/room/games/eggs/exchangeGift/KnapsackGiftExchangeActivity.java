/*
 * An activity that wires the back button and puts one ExchangeGiftPage into fl_content. It looks
 * the page up by tag first, so a re-created activity keeps the restored page instead of adding
 * another.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.os.Bundle;

import com.lingxinapp.live.R;

import app.base.ui.BaseActivity;
import app.ui.click.KnapsackExchangeClickListener;

/**
 * Hosts ExchangeGiftPage: changing backpack gifts won from the golden eggs into diamonds. Layout:
 * R.layout.app_activity_knapsack_gift_exchange (vw_status, iv_back, fl_content).
 */
public class KnapsackGiftExchangeActivity extends BaseActivity {

    /**
     * Lets setWindowBackground find a page the fragment manager has already restored.
     */
    public static final String PAGE_TAG = "exchange_gift_page";

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_knapsack_gift_exchange;
    }

    @Override
    public int getStatusBarResId() {
        return R.id.vw_status;
    }

    @Override
    public void setWindowBackground(Bundle savedInstanceState) {
        super.setWindowBackground(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(new KnapsackExchangeClickListener(this));
        // After re-creation the page is restored by the system; adding it again would stack two
        // pages.
        if (getSupportFragmentManager().findFragmentByTag(PAGE_TAG) == null) {
            // Commits synchronously, so the page exists when this returns, and the commit goes
            // ahead even after state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new ExchangeGiftPage(), PAGE_TAG)
                    .commitNowAllowingStateLoss();
        }
    }

    /** Back. */
    public static void handleClick(KnapsackGiftExchangeActivity activity, android.view.View view) {
        activity.finish();
    }
}
