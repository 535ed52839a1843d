/*
 * Draws one rounded rectangle as the underline of the current tab and recomputes it on each pager
 * scroll. onPageScrolled takes the title bounds at the current and the next page, chooses each
 * line end by mode and moves each end by the scroll offset through its own interpolator. The line
 * is lineHeight tall and sits yOffset above the bottom edge. onPagesChanged swaps in new bounds
 * and replays the last scroll. onPageSelected moves the line only while scrollState is 0.
 */
package com.evdarex.sliao.magicindicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import indicator.PositionInfo;
import pager.PagerListener;

/**
 * Line under the selected tab of a CommonNavigator, sliding with the pager. Mode MODE_MATCH_EDGE
 * spans the whole title, MODE_WRAP_CONTENT the title text, MODE_EXACTLY a line of lineWidth
 * centred on the title. The start (left) and end (right) edges move through their own
 * interpolators; with several colours the line blends from one page's colour to the next.
 */
public class LinePagerIndicator extends View implements PagerListener {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    /**
     * One of the MODE_ constants, which setMode enforces; it starts as MODE_MATCH_EDGE.
     */
    private int mode;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float yOffset;
    private float lineHeight;
    private float xOffset;
    private float lineWidth;
    private float roundRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Title bounds from the navigator, held by reference. While the list is empty, onPageScrolled
     * positions nothing.
     */
    private List<PositionInfo> positions = new ArrayList<>();
    private List<Integer> colors;
    private final RectF lineRect = new RectF();
    private int scrollState;
    /**
     * Last scroll position and offset, replayed by onPagesChanged when the bounds change.
     */
    private int lastPosition;
    private float lastOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults of 3dp for the height and 10dp for the width; lineWidth is only used by
        // MODE_EXACTLY.
        lineHeight = 3 * density;
        lineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect stays all zero until a scroll arrives with bounds, so nothing shows before
        // that.
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored before the empty check, so onPagesChanged can replay a scroll that arrived before
        // any bounds.
        lastPosition = position;
        lastOffset = positionOffset;
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (colors != null && !colors.isEmpty()) {
            // Colours cycle by page index. Example: three colours, position 4 and offset 0.5 give
            // an even mix of colors[1] and colors[2].
            int currentColor = colors.get(Math.abs(position) % colors.size());
            int nextColor = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) new ArgbEvaluator().evaluate(positionOffset, currentColor, nextColor));
        }
        PositionInfo current = positionAt(position);
        PositionInfo next = positionAt(position + 1);
        float leftX = startOf(current);
        float nextLeftX = startOf(next);
        float rightX = endOf(current);
        float nextRightX = endOf(next);
        // Example in MODE_MATCH_EDGE with xOffset 0: a current title at 0..100, a next at 100..250
        // and offset 0.5 with linear interpolators give left 50 and right 175.
        lineRect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        lineRect.top = getHeight() - lineHeight - yOffset;
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    /**
     * During a swipe the line follows onPageScrolled; a page chosen while the pager is idle (a
     * jump without scrolling) moves the line at once.
     */
    @Override
    public void onPageSelected(int position) {
        if (scrollState == 0) {
            onPageScrolled(position, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPagesChanged(List<PositionInfo> pages) {
        positions = pages;
        onPageScrolled(lastPosition, lastOffset, 0);
    }

    private PositionInfo positionAt(int index) {
        if (index >= 0 && index < positions.size()) {
            return positions.get(index);
        }
        // Beyond either end: a title of the same width next to the last (or before the first).
        PositionInfo edge = positions.get(index < 0 ? 0 : positions.size() - 1);
        int steps = index < 0 ? index : index - positions.size() + 1;
        int shift = steps * edge.width();
        PositionInfo info = new PositionInfo();
        info.left = edge.left + shift;
        info.top = edge.top;
        info.right = edge.right + shift;
        info.bottom = edge.bottom;
        info.contentLeft = edge.contentLeft + shift;
        info.contentTop = edge.contentTop;
        info.contentRight = edge.contentRight + shift;
        info.contentBottom = edge.contentBottom;
        return info;
    }

    private float startOf(PositionInfo info) {
        if (mode == MODE_WRAP_CONTENT) {
            return info.contentLeft + xOffset;
        } else if (mode == MODE_EXACTLY) {
            // Centres lineWidth in the title and ignores xOffset. Example: left 0, width() 100 and
            // lineWidth 30 give 35..65.
            return info.left + (info.width() - lineWidth) / 2;
        }
        return info.left + xOffset;
    }

    private float endOf(PositionInfo info) {
        if (mode == MODE_WRAP_CONTENT) {
            // Here and in MODE_MATCH_EDGE, xOffset pulls both ends inward by the same amount.
            return info.contentRight - xOffset;
        } else if (mode == MODE_EXACTLY) {
            return info.left + (info.width() + lineWidth) / 2;
        }
        return info.right - xOffset;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setStartInterpolator(Interpolator interpolator) {
        // A null interpolator falls back to linear movement, so the edge always has one.
        startInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setEndInterpolator(Interpolator interpolator) {
        endInterpolator = interpolator == null ? new LinearInterpolator() : interpolator;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        // The first colour is applied at once, so the line already has it before any scroll.
        this.colors = Arrays.asList(colors);
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }

    public Paint getPaint() {
        return paint;
    }
}
