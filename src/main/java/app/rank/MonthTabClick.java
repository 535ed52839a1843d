/*
 * Click listener for the month tab. onClick passes the view and this listener to
 * ClickThrottleHelper.performThrottledClick. onThrottleClick calls
 * RankListFragment.onMonthTabClick, which moves the pager to page 2.
 */
package app.rank;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class MonthTabClick implements ClickThrottleListener {
    public final RankListFragment fragment;
    public MonthTabClick(RankListFragment frag) {
        fragment = frag;
    }
    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }
    @Override
    public final void onThrottleClick(View view) {
        RankListFragment.onMonthTabClick(fragment, view);
    }
}
