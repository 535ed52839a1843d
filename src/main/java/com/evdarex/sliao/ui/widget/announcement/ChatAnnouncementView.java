/*
 * Scrolls one text string right to left across the view as a repeating marquee. setContent stores
 * the string and arms a one-shot pre-draw listener, which calls startScroll once layout has
 * happened. Each pass adds a fresh TextView and animates its translationX from the right edge
 * until it is fully off the left side. canShow allows only one pass to start the next: when the
 * current copy's trailing edge is minGap inside the right edge, another copy starts, so copies
 * follow each other with a fixed gap. Each copy removes itself when its animation ends.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.DensityUtils;

public class ChatAnnouncementView extends FrameLayout {
    /**
     * False while a running pass has yet to hand off to the next one; it blocks new passes until
     * then.
     */
    public boolean canShow = true;
    /**
     * Follows window attach and detach; startScroll does nothing while detached.
     */
    public boolean attached;
    public String content;
    /**
     * 20 dp in pixels: the gap kept between consecutive copies and also the minimum width needed
     * to scroll at all.
     */
    public final int minGap;

    public ChatAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatAnnouncementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        minGap = DensityUtils.dpToPxWithContext(context, 20);
    }

    public final void startScroll() {
        if (!canShow || !attached || TextUtils.isEmpty(content)) {
            return;
        }
        TextView textView = createTextView(content);
        addView(textView);
        animateScroll(textView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removes the copy once it has left the view, and at once when animateScroll skips
                // a view that is too narrow.
                removeView(textView);
            }
        });
    }

    public final TextView createTextView(String text) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFFFFFFFF);
        view.setSingleLine();
        // Unlike the base banner, text size is fixed here at 10 dp and the text is plain.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        view.setText(text);
        return view;
    }

    public final int measureTextWidth(TextView view) {
        TextPaint paint = view.getPaint();
        StaticLayout staticLayout = new StaticLayout(view.getText(), paint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int count = staticLayout.getLineCount();
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += staticLayout.getLineWidth(i);
        }
        // Same one-line measurement as the base banner, plus 10 dp of padding, truncated to int
        // pixels.
        return (int) (sum + DensityUtils.dpToPxApp(10));
    }

    public final void animateScroll(TextView textView, Animator.AnimatorListener listener) {
        // Cleared before anything else so startScroll calls during this pass are ignored.
        this.canShow = false;
        int startX = getWidth();
        // Too narrow to scroll: canShow is restored and the end callback runs with a null
        // animation, which only removes the view.
        if (startX <= minGap) {
            this.canShow = true;
            listener.onAnimationEnd(null);
            return;
        }
        int endX = measureTextWidth(textView);
        // The offset at which this copy's trailing edge sits minGap inside the right edge.
        // Example: width 400, text 200, minGap 60 give 140.
        int stopX = getWidth() - minGap - endX;
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", startX, -endX);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(listener);
        // Speed is 0.1 px per ms over the full travel; the same example runs (400 + 200) / 0.1 =
        // 6000 ms.
        animator.setDuration((long) ((startX + endX) / 0.1f));
        long startTime = System.currentTimeMillis();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                // The next copy starts only once this one reaches stopX and at least 100 ms of
                // wall-clock time have passed since the start.
                if (value instanceof Float && (float) value <= stopX && (System.currentTimeMillis() - startTime) >= 100) {
                    // Removing the listener ensures each pass hands off to exactly one follower.
                    animator.removeUpdateListener(this);
                    canShow = true;
                    startScroll();
                }
            }
        });
        animator.start();
    }

    public void setContent(String content) {
        this.content = content;
        // Empty or null content hides the view; the current scroll is not stopped.
        if (TextUtils.isEmpty(content)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Removing first keeps a single registration when setContent is called repeatedly
            // before a draw.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // A pending start is dropped on detach; a later setContent re-arms it.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    // One-shot: removes itself before starting the scroll
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            startScroll();
            // Returning true lets the current frame draw.
            return true;
        }
    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量大小
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Children are measured with no width limit, so text wider than this view keeps its
            // full width; height uses the parent's spec.
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        }
    }

}
