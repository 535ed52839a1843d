/*
 * Reports whether a touch-down falls outside the screen bounds of a view that is an EditText.
 * Every other action or view type gives false.
 */
package app.media;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class TouchOutsideEditText {
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (view instanceof EditText) {
                int[] location = {0, 0};
                // Screen coordinates match getRawX and getRawY, so the view's position in its
                // parents does not matter.
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                int bottom = top + view.getHeight();
                int right = left + view.getWidth();
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                // Example: left 100 and width 200 give rawX 100 or 300 as outside and 150 as
                // inside.
                if (!(event.getRawX() > left && event.getRawX() < right
                        && event.getRawY() > top && event.getRawY() < bottom)) {
                    return true;
                }
            }
        }

        return false;
    }
}
