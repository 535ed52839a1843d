/*
 * Click listener bound to a RankListActivity. onClick passes the view and this listener to
 * ClickThrottleHelper.performThrottledClick. onThrottleClick calls RankListActivity.onRuleClick
 * with the stored activity and the view.
 */
package app.rank;

import android.view.View;

import app.media.ClickThrottleHelper;
import app.media.ClickThrottleListener;

import com.evdarex.sliao.ui.home.rankList.RankListActivity;

public final class RankListSecondClick implements ClickThrottleListener {
    public final RankListActivity activity;
    public RankListSecondClick(RankListActivity act) {
        activity = act;
    }
    @Override
    public void onClick(View view) {
        ClickThrottleHelper.performThrottledClick(this, view);
    }
    @Override
    public final void onThrottleClick(View view) {
        RankListActivity.onRuleClick(activity, view);
    }
}
