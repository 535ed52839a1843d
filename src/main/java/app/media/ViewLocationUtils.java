/*
 * Converts a point between two views' coordinate spaces through screen coordinates. addOffset
 * turns a point relative to a view into a screen point, subtractOffset turns a screen point into
 * one relative to another view, and convertCoordinates chains the two. Each returns a new array
 * and leaves its input unchanged.
 */
package app.media;

import android.view.View;

/**
 * 处理 View 坐标转换工具类
 */
public class ViewLocationUtils {
    public static int[] addOffset(View view, int[] offset) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int offsetX = offset[0];
        int offsetY = offset[1];
        location[0] = location[0] + offsetX;
        location[1] = location[1] + offsetY;

        return location;
    }

    public static int[] subtractOffset(View view, int[] anotherLocation) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        location[0] = anotherLocation[0] - location[0];
        location[1] = anotherLocation[1] - location[1];

        return location;
    }

    /**
     * Example: with fromView at screen (10, 20) and location (5, 5), the screen point is (15, 25).
     * With toView at (0, 100), the result is (15, -75).
     */
    public static int[] convertCoordinates(View fromView, View toView, int[] location) {
        int[] offsetLocation = addOffset(fromView, location);
        int[] absoluteLocation = subtractOffset(toView, offsetLocation);

        return absoluteLocation;
    }
}
