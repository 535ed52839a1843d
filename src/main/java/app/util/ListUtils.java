package app.util;

import java.util.Collection;

/**
 * Small list checks shared by the screens.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
