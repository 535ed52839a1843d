package com.evdarex.sliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import app.gesture.GestureCallback;
import gesture.GestureListenerAdapter;

/**
 * The home page scroller: the header (banner, entries) scrolls away first, up to headerHeight,
 * after which the tab title stays on top and the list below it scrolls by itself. Horizontal
 * flings anywhere on the page are reported to the swipe listener (to change tabs).
 */
public class StickyScrollView extends NestedScrollView {

    public int headerHeight;
    public GestureCallback swipeListener;
    private final GestureDetector swipeDetector;

    public StickyScrollView(@NonNull Context context) {
        this(context, null);
    }

    public StickyScrollView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeDetector = new GestureDetector(context, new GestureListenerAdapter(new GestureCallback() {
            @Override
            public void onSwipeLeft() {
                if (swipeListener != null) {
                    swipeListener.onSwipeLeft();
                }
            }

            @Override
            public void onSwipeRight() {
                if (swipeListener != null) {
                    swipeListener.onSwipeRight();
                }
            }
        }));
    }

    /**
     * How far the page scrolls before the title sticks, in px.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setOnSwipeListener(GestureCallback swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * While the header is still showing, an upward scroll of the inner list moves the page first.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && getScrollY() < headerHeight) {
            int step = Math.min(dy, headerHeight - getScrollY());
            scrollBy(0, step);
            consumed[1] = step;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The page never scrolls past the header: below it the inner list takes over.
        if (headerHeight > 0 && t > headerHeight) {
            scrollTo(l, headerHeight);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
