package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import pager.PagerEvents;

/**
 * Tab strip container placed in layouts. It holds one navigator (CommonNavigator) and passes the
 * page callbacks of the pager it is bound to (helper.ViewPager2Helper) on to it.
 */
public class MagicIndicator extends FrameLayout {
    private PagerEvents navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public PagerEvents getNavigator() {
        return navigator;
    }

    /** Replaces the navigator; it must be a View and is laid over the whole indicator. */
    public void setNavigator(PagerEvents navigator) {
        if (this.navigator == navigator) {
            return;
        }
        if (this.navigator != null) {
            this.navigator.onPageLeave();
        }
        this.navigator = navigator;
        removeAllViews();
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            navigator.onPageEnter();
        }
    }
}
