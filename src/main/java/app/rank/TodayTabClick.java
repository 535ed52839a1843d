/*
 * Click listener for the today tab. onClick passes the view and this listener to
 * ClickThrottleHelper.performThrottledClick. onThrottleClick calls
 * RankListFragment.onTodayTabClick, which moves the pager to page 0.
 */
package app.rank;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

public final class TodayTabClick implements ClickThrottleListener {
    public final RankListFragment fragment;
    public TodayTabClick(RankListFragment frag) {
        fragment = frag;
    }
    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }
    @Override
    public final void onThrottleClick(View view) {
        RankListFragment.onTodayTabClick(fragment, view);
    }
}
