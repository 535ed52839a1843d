package com.evdarex.uikit.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "send code" button: once started it is disabled and counts SECONDS down, showing the text the
 * generator makes of the seconds left, then shows its own label again. Stopping ends the count at
 * once.
 */
public class CountdownTextView extends AppCompatTextView {

    public static final int SECONDS = 60;

    public interface CountdownTextGenerator {
        CharSequence generate(CountdownTextView view);
    }

    private CharSequence idleText;
    private CountDownTimer timer;
    private int currentSecond;
    private CountdownTextGenerator generator;

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        this.generator = generator;
    }

    /** The seconds left in the running count (0 when none runs). */
    public int getCurrentSecond() {
        return currentSecond;
    }

    public boolean isCounting() {
        return timer != null;
    }

    public void startCountdown() {
        if (timer != null) {
            return;
        }
        idleText = getText();
        setEnabled(false);
        currentSecond = SECONDS;
        showSecond();
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentSecond = (int) Math.ceil(millisUntilFinished / 1000d);
                showSecond();
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        timer.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        currentSecond = 0;
        setEnabled(true);
        if (idleText != null) {
            setText(idleText);
        }
    }

    private void showSecond() {
        setText(generator != null ? generator.generate(this) : currentSecond + "s");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The label recorded when the running count started (the current text when none runs). */
    public CharSequence getRecordText() {
        return idleText != null ? idleText : getText();
    }
}
