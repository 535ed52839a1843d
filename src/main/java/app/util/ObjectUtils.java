/*
 * Static helpers for null-tolerant equality, argument checks and int and long comparison, plus one
 * shared Empty BiFunction instance.
 */
package app.util;

import app.function.BiFunction;

//对象
public final class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal, while null and non-null are not; otherwise the result is
        // a.equals(b).
        return a == b || a != null && a.equals(b);
    }

    //非空
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static int checkPositive(int i, String name) {
        if (i <= 0) {
            // Example: checkPositive(0, "size") throws with the message "size > 0 required but it
            // was 0".
            throw new IllegalArgumentException(name + " > 0 required but it was " + i);
        }
        return i;
    }


    public static int compareInt(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static int compareLong(long x, long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }

    public static final BiFunction<Object, Object> EMPTY = new Empty();

    public static final class Empty implements BiFunction<Object, Object> {
    }

}
