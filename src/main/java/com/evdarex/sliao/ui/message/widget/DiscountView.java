package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.lingxinapp.live.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import text.StringFormatter;

/**
 * A small label on a gift button telling its discount, written the Chinese way: a price factor of
 * 0.8 shows as "8折", 0.85 as "8.5折".
 */
public class DiscountView extends AppCompatTextView {

    public DiscountView(Context context) {
        this(context, null);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setBackgroundResource(R.drawable.app_discount_bg);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * The price factor, 0 to 1.
     */
    public void setDiscount(double factor) {
        String tenths = BigDecimal.valueOf(factor * 10).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        setText(StringFormatter.format(getContext().getString(R.string.app_discount_format), tenths));
    }
}
