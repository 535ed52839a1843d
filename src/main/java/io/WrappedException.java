/*
 * Unchecked exception carrying any Throwable as its cause; final, so it cannot be subclassed.
 */
package io;

public final class WrappedException extends RuntimeException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
