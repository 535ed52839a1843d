/*
 * Minimal queue contract where offer reports acceptance by boolean and poll may throw any checked
 * exception.
 */
package queue;

public interface SimpleQueue<T> {
    boolean offer(T value);

    boolean isEmpty();

    void clear();

    T poll() throws Exception;
}
