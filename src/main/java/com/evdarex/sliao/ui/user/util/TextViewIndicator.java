/*
 * A text view that acts as a banner indicator. Both onPageChanged and onPageSelected store the
 * position in config and call show, which writes the text. Only onPageChanged sets count, so until
 * it is called count stays 0 and the view stays hidden. Scroll callbacks are ignored.
 */
package com.evdarex.sliao.ui.user.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.Indicator;

/**
 * Banner page indicator drawn as text, "current/total" (e.g. "2/5"), for the album banner of the
 * user home page. Hidden while the banner has fewer than two pages. The banner's selected colour
 * is the text colour.
 */
public class TextViewIndicator extends AppCompatTextView implements Indicator {
    private final IndicatorConfig config = new IndicatorConfig();
    private int count;

    public TextViewIndicator(Context context) {
        this(context, null);
    }

    public TextViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        // Starts hidden; show makes it visible only once two or more pages are reported.
        setVisibility(GONE);
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        config.setCurrentPosition(currentPosition);
        show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        show();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void show() {
        if (count <= 1) {
            setVisibility(GONE);
            return;
        }
        // A selected colour of 0 leaves the current colour, which is white unless set earlier.
        if (config.getSelectedColor() != 0) {
            setTextColor(config.getSelectedColor());
        }
        // Clamps the position into range. For example, with count 5 and position 7, the position
        // becomes 4 and the text reads "5/5".
        int position = Math.max(0, Math.min(count - 1, config.getCurrentPosition()));
        setText((position + 1) + "/" + count);
        setVisibility(VISIBLE);
    }
}
