package com.evdarex.sliao.ui.party.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 wrapped in a frame so it can sit in layouts (ViewPager2 itself is final) and live
 * inside another horizontally scrolling container: while the user drags sideways and this pager
 * can still move that way, the parents are asked not to take the gesture.
 */
public class MyViewPager2 extends FrameLayout {

    private final ViewPager2 mViewPager2;
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyViewPager2(Context context) {
        this(context, null);
    }

    public MyViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager2 = new ViewPager2(context);
        addView(mViewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The pager adapters and page callbacks attach to. */
    public ViewPager2 getmViewPager2() {
        return mViewPager2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    boolean horizontal = Math.abs(dx) > Math.abs(dy);
                    // dx > 0 drags towards the previous page (direction -1).
                    boolean canMove = horizontal && mViewPager2.isUserInputEnabled()
                            && mViewPager2.canScrollHorizontally(dx > 0 ? -1 : 1);
                    getParent().requestDisallowInterceptTouchEvent(canMove);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
