/*
 * Copies an array into a new list and returns a read-only view of that copy, rejecting any null
 * element with NullPointerException.
 */
package app.call.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class UnmodifiableLists {
    public static <E> List<E> unmodifiableListOf(E[] values) {
        // Sized to the array length so the list never has to grow. Elements are copied, so later
        // writes to the array do not show up in the list.
        ArrayList<E> tmp = new ArrayList<>(values.length);
        for (E item : values) {
            tmp.add(Objects.requireNonNull(item)); // null elements are rejected
        }
        return Collections.unmodifiableList(tmp);
    }
}
