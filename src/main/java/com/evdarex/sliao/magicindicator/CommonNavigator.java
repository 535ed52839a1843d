/*
 * Builds and drives a horizontally scrolling tab row for a pager. rebuild creates a
 * HorizontalScrollView that holds an indicator layer under a row of title views taken from the
 * NavigatorAdapter. After a layout, collectPositions records the bounds and content bounds of
 * every title and hands them to the indicator. Pager callbacks come in through PagerEvents; they
 * update title states, are forwarded to the indicator and scroll the row. The adapter's data
 * observer is registered only between onPageEnter and onPageLeave, and each data change rebuilds
 * the whole view tree.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import indicator.PositionInfo;
import navigator.NavigatorAdapter;
import pager.ContentInsets;
import pager.PagerEvents;
import pager.PagerListener;
import pager.ScrollListener;

/**
 * The usual navigator of a MagicIndicator: a horizontally scrolling row of the adapter's titles
 * with the adapter's indicator behind them. Page callbacks select/deselect the titles (see
 * SimplePagerTitleView for the meaning of the ScrollListener callbacks), move the indicator and
 * scroll the row so the current title sits at scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout implements PagerEvents {
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private PagerListener indicator;
    private NavigatorAdapter adapter;
    /**
     * Bounds of each title, refilled from the title row on every layout. The indicator receives
     * this same list through onPagesChanged, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<PositionInfo> positions = new ArrayList<>();
    /**
     * Fraction of this view's width where the current title's centre is scrolled to; 0.5 centres
     * it.
     */
    private float scrollPivotX = 0.5f;
    /**
     * Last selected page. It survives rebuilds and is clamped when the new count is smaller.
     */
    private int currentIndex;
    /**
     * Pager scroll state. onLayout treats 0 as idle and only then re-applies the selection.
     */
    private int scrollState;
    /**
     * True between onPageEnter and onPageLeave. The adapter observer should be registered exactly
     * while this is true.
     */
    private boolean entered;
    /**
     * Both change and invalidation discard every child view and build them anew, so title views
     * are never reused.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public NavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        // Same adapter: returns early, so the observer is not registered twice and the views are
        // not rebuilt.
        if (this.adapter == adapter) {
            return;
        }
        // The observer is only registered while entered, so it is only unregistered in that case.
        if (this.adapter != null && entered) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null && entered) {
            adapter.registerDataSetObserver(observer);
        }
        // Also runs for a null adapter, which leaves an empty scroll view with no titles or
        // indicator.
        rebuild();
    }

    public float getScrollPivotX() {
        return scrollPivotX;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public PagerListener getPagerIndicator() {
        return indicator;
    }

    public ScrollListener getPagerTitleView(int index) {
        // Null for an out-of-range index, and before the first rebuild has created the row.
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        // The cast holds because rebuild adds only titles that came from the adapter as
        // ScrollListener.
        return (ScrollListener) titleContainer.getChildAt(index);
    }

    @Override
    public void onPageEnter() {
        // Set before registering so that a later setAdapter follows the same rule. The rebuild
        // below picks up data that changed while no observer was registered.
        entered = true;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    @Override
    public void onPageLeave() {
        entered = false;
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /** Builds the row of titles and the indicator from the adapter. */
    public void rebuild() {
        // Discards all child views and the old indicator. The indicator layer is added to content
        // before the title row, so the titles are drawn on top of it.
        removeAllViews();
        positions.clear();
        indicator = null;
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Stretches the content to at least the visible width when the titles together are
        // narrower.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ScrollListener title = adapter.getTitleView(context, i);
            // Titles that are not Views are skipped; then child indexes no longer match adapter
            // indexes.
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Example: index 5 with a new count of 3 becomes 2. A count of 0 gives max(0, -1) = 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        dispatchSelected(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nothing to measure before the first rebuild or while there is no adapter.
        if (adapter == null || titleContainer == null) {
            return;
        }
        // Bounds are read here because getLeft and getRight only hold values after layout. The
        // indicator is refreshed on every layout.
        collectPositions();
        if (indicator != null) {
            indicator.onPagesChanged(positions);
        }
        // When idle, re-applies the selection and a scroll at offset 0 so that the indicator and
        // the row scroll match the new bounds. During a drag the pager's next callback does that.
        if (scrollState == 0) {
            onPageSelected(currentIndex);
            onPageScrolled(currentIndex, 0.0f, 0);
        }
    }

    private void collectPositions() {
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View view = titleContainer.getChildAt(i);
            PositionInfo info = new PositionInfo();
            info.left = view.getLeft();
            info.top = view.getTop();
            info.right = view.getRight();
            info.bottom = view.getBottom();
            if (view instanceof ContentInsets) {
                ContentInsets insets = (ContentInsets) view;
                info.contentLeft = insets.getContentLeft();
                info.contentTop = insets.getContentTop();
                info.contentRight = insets.getContentRight();
                info.contentBottom = insets.getContentBottom();
            } else {
                info.contentLeft = info.left;
                info.contentTop = info.top;
                info.contentRight = info.right;
                info.contentBottom = info.bottom;
            }
            positions.add(info);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null || titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ScrollListener title = (ScrollListener) titleContainer.getChildAt(i);
            // Example with four titles, position 1 and offset 0.3: title 1 gets onScrolling(1, 4,
            // 0.3), title 2 gets onScrollFinished(2, 4, 0.3), and titles 0 and 3 get onScrolling
            // with 1.0.
            if (i == position) {
                title.onScrolling(i, count, positionOffset, true);
            } else if (i == position + 1) {
                title.onScrollFinished(i, count, positionOffset, true);
            } else {
                title.onScrolling(i, count, 1.0f, true);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (scrollView != null && !positions.isEmpty() && position >= 0) {
            // Indexes past the last title are clamped to it, so on the last page next equals
            // current and the row stops moving.
            PositionInfo current = positions.get(Math.min(positions.size() - 1, position));
            PositionInfo next = positions.get(Math.min(positions.size() - 1, position + 1));
            // Example: width 1000 and pivot 0.5 give 500. A current centre of 700 gives 200, a
            // next centre of 900 gives 400, and offset 0.25 scrolls to 250. HorizontalScrollView
            // clamps values below 0 or past the end.
            float pivot = getWidth() * scrollPivotX;
            float currentScroll = current.horizontalCenter() - pivot;
            float nextScroll = next.horizontalCenter() - pivot;
            scrollView.scrollTo((int) (currentScroll + (nextScroll - currentScroll) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before dispatching, so a rebuild or layout that follows uses this page.
        currentIndex = position;
        dispatchSelected(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept for onLayout, which checks it to tell whether a drag is in progress.
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int position) {
        // Null only before the first rebuild.
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            ScrollListener title = (ScrollListener) titleContainer.getChildAt(i);
            if (i == position) {
                // Only the title at position is started; every other title, including the previous
                // selection, gets onScrollEnd.
                title.onScrollStart(i, count);
            } else {
                title.onScrollEnd(i, count);
            }
        }
    }
}
