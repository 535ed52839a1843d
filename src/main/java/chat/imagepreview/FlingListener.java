/*
 * Callback contract for a fling gesture: the two motion events plus horizontal and vertical
 * velocity.
 */
package chat.imagepreview;

import android.view.MotionEvent;

public interface FlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
