/*
 * Extends SimpleQueue with a method mapping an int index to an int slot.
 */
package queue;

public interface IndexedQueue<T> extends SimpleQueue<T> {
    int slotFor(int index);
}
