/*
 * Turns GestureDetector gestures into GestureCallback calls. Taps, double taps and long presses
 * pass straight through, and a mostly vertical scroll step becomes scroll up or down. A mostly
 * horizontal fling past both thresholds becomes a swipe plus next or previous.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.gesture.GestureCallback;

/**
 * Turns GestureDetector events into GestureCallback calls. A fling counts as a horizontal swipe
 * when it moves further sideways than up or down and covers at least MIN_SWIPE_DISTANCE px.
 */
public class GestureListenerAdapter extends GestureDetector.SimpleOnGestureListener {

    public static final int MIN_SWIPE_DISTANCE = 100;
    public static final int MIN_SWIPE_VELOCITY = 100;

    public final GestureCallback callback;

    public GestureListenerAdapter(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector returns this value for ACTION_DOWN; true keeps the rest of the gesture
        // coming, so taps, scrolls and flings can be recognised.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callback.onClick();
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.onSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.onDoubleTap();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        callback.onLongClick();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous Y minus the current one, so a finger moving up is positive:
        // distanceY 12 with distanceX 3 means scroll up.
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            if (distanceY > 0) {
                callback.onScrollUp();
            } else if (distanceY < 0) {
                callback.onScrollDown();
            }
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Example: x goes from 300 to 150 with dy 40 and velocityX -900, so dx is -150, far and
        // fast enough: swipe left, then onNext. A dx of -80 falls short and returns false.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) >= MIN_SWIPE_DISTANCE && Math.abs(velocityX) >= MIN_SWIPE_VELOCITY) {
            if (dx < 0) {
                callback.onSwipeLeft();
                callback.onNext();
            } else {
                callback.onSwipeRight();
                callback.onPrevious();
            }
            return true;
        }
        return false;
    }
}
