/*
 * An EditText limited to CODE_LENGTH numeric characters whose onDraw never calls the superclass,
 * so the usual text, background and cursor don't show. Instead it draws one square rounded box per
 * position, with that position's character, or a dot in password mode, centred inside. A
 * TextWatcher sends every change on to the listener, signals completion whenever the text is full,
 * and invalidates so the boxes redraw.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import listener.OnVerificationCodeChangedListener;
import verification.VerificationManager;

/**
 * A code field drawn as CODE_LENGTH boxes, one digit in each (or a dot when it is a password). The
 * listener hears each change and when the last box is filled.
 */
public class VerificationCodeEditText extends AppCompatEditText {

    public static final int CODE_LENGTH = VerificationManager.CODE_LENGTH;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean password;
    private OnVerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter also applies to setText, so the text never holds more than CODE_LENGTH
        // characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(0xFFCCCCCC);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onCodeChanged(s, start, before, count);
                    // This fires after any change that leaves the field full, so replacing one
                    // digit of a full code fires onInputCompleted again. With no listener set,
                    // nothing is reported.
                    if (s.length() == CODE_LENGTH) {
                        listener.onInputCompleted(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The view draws the characters itself in onDraw, so it must be redrawn after
                // every edit.
                invalidate();
            }
        });
    }

    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    /** Shows dots instead of digits. */
    public void setPassWord(boolean password) {
        this.password = password;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the inner width. Take an inner width of 300 px at density 2, so the gap is 16
        // px, and a length of 4: each box gets (300 - 48) / 4 = 63 px, unless the inner height is
        // smaller. An inner height of 50 caps the size at 50, and any width left over stays on the
        // right.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float gap = 8 * getResources().getDisplayMetrics().density;
        float size = Math.min((width - gap * (CODE_LENGTH - 1)) / CODE_LENGTH, getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the row of boxes vertically in the inner height when the size is limited by the
        // width.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            box.set(left, top, left + size, top + size);
            // The corner radius is one eighth of the side, e.g. 50 px boxes get 6.25 px corners.
            canvas.drawRoundRect(box, size / 8f, size / 8f, boxPaint);
            if (i < text.length()) {
                String shown = password ? "\u25CF" : String.valueOf(text.charAt(i));
                // ascent is negative, so subtracting half of (descent + ascent) lowers the
                // baseline until the glyph's middle sits on the box's centre line.
                float baseline = box.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(shown, box.centerX(), baseline, textPaint);
            }
        }
    }
}
