/*
 * Draws a pill-shaped two-state switch and keeps its state in one boolean field. A click flips the
 * state, asks for a redraw and then reports the new state to the listener. toggleOn and toggleOff
 * change the state and redraw without reporting it. onMeasure asks for 51 by 31 dp, and onDraw
 * builds the track and knob from whatever size was laid out.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded on/off switch: a track that turns from grey to the accent colour and a white knob that
 * sits left when off and right when on. A tap flips it and tells the listener; toggleOn/toggleOff
 * (also m/l) set the state from code without telling it.
 */
public class IosLikeToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public static final int COLOR_ON = 0xFF7D6EF3;
    public static final int COLOR_OFF = 0xFFE5E5EA;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private OnToggleChanged listener;

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The state is flipped before the listener runs, so isToggleOn() called inside onToggle
        // already returns the new value.
        setOnClickListener(v -> {
            on = !on;
            invalidate();
            if (listener != null) {
                listener.onToggle(on);
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return on;
    }

    public void toggleOn() {
        on = true;
        invalidate();
    }

    public void toggleOff() {
        on = false;
        invalidate();
    }

    public void m() {
        toggleOn();
    }

    public void l() {
        toggleOff();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // On a density of 3 the wish is 153 by 93 px; an EXACTLY spec replaces it and an AT_MOST
        // spec can cap it.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The knob is the half height minus 8 % of the height: a 93 px high view gets a 46.5 px
        // track radius and a 39.06 px knob.
        float inset = height * 0.08f;
        float knobRadius = radius - inset;
        // The knob centre sits one half height in from either end: on a 153 px wide view it is at
        // 46.5 px when off and at 106.5 px when on.
        float cx = on ? getWidth() - radius : radius;
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, radius, knobRadius, paint);
    }
}
