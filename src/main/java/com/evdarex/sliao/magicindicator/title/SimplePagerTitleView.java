package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import pager.ContentInsets;

/**
 * Text title of one tab in a CommonNavigator. The navigator calls the pager.ScrollListener
 * callbacks as: onScrollStart(index, count) = tab selected, onScrollEnd(index, count) = tab
 * deselected, onScrolling(index, count, percent, leftToRight) = tab being left,
 * onScrollFinished(index, count, percent, leftToRight) = tab being entered. Selected and normal
 * state each have a text colour and (when set, in sp) a text size.
 */
public class SimplePagerTitleView extends AppCompatTextView implements ContentInsets {
    public int mSelectedColor;
    public int mNormalColor;
    public float mSelectedSize;
    public float mNormalSize;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onScrollStart(int index, int totalCount) {
        setTextColor(mSelectedColor);
        if (mSelectedSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedSize);
        }
    }

    @Override
    public void onScrollEnd(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (mNormalSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalSize);
        }
    }

    @Override
    public void onScrolling(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A plain title changes only on select/deselect; ColorFlipPagerTitleView follows the swipe.
    }

    @Override
    public void onScrollFinished(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // See onScrolling.
    }

    /** Width of the text as drawn (the widest line for multi-line text). */
    public int measureContentWidth() {
        Paint paint = getPaint();
        String text = getText() == null ? "" : getText().toString();
        float width = 0;
        for (String line : text.split("\n")) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) width;
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - measureContentWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + measureContentWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    /** Text size (sp) of the selected tab; 0 keeps the current size. */
    public void setmSelectedSize(float selectedSize) {
        mSelectedSize = selectedSize;
    }

    /** Text size (sp) of the other tabs; 0 keeps the current size. */
    public void setmNormalSize(float normalSize) {
        mNormalSize = normalSize;
    }
}
