/*
 * Wraps one element in an unmodifiable one-element list through UnmodifiableLists, so a null
 * element throws NullPointerException.
 */
package app.call.listener;

import java.util.List;

public final class ListOf
{
    @SuppressWarnings("unchecked")
    public static <E> List<E> listOf(E element)
    {
        return UnmodifiableLists.unmodifiableListOf((E[]) new Object[] { element });
    }
}
