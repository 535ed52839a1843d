package floatcallback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Events of one floating window (floatwindow.FloatWindowManager). The window reports creation
 * through onCreatedResult and touches through onTouchEvent; screens that name these onCreated and
 * onTouch receive them there.
 */
public interface FloatCallbacks {
    /** The window was created (isShow) or could not be (msg says why); view is its content. */
    default void onCreatedResult(boolean isShow, String msg, View view) {
        onCreated(isShow, msg, view);
    }

    default void onCreated(boolean isSuccess, String msg, View view) {
        // Screens that only need the onCreatedResult name leave this one alone.
    }

    void onShow(View view);

    void onHide(View view);

    /** The window was removed. */
    void dismiss();

    /** Every touch on the window, before any drag handling. */
    default void onTouchEvent(View view, MotionEvent event) {
        onTouch(view, event);
    }

    default void onTouch(View view, MotionEvent event) {
        // Screens that only need the onTouchEvent name leave this one alone.
    }

    /** A move while the window is dragged. */
    void onDrag(View view, MotionEvent event);

    /** The drag ended (after the window settled). */
    void onDragEnd(View view);
}
