package com.evdarex.sliao.magicindicator.title;

import android.content.Context;

/**
 * Title whose colour flips between normal and selected halfway through a swipe: the tab being
 * left turns normal and the tab being entered turns selected once the swipe passes changePercent.
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {
    public float changePercent = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onScrolling(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(leavePercent >= changePercent ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onScrollFinished(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(enterPercent >= changePercent ? mSelectedColor : mNormalColor);
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
