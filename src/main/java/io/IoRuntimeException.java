/*
 * Wraps a checked IOException in an unchecked exception, keeping it as the cause.
 */
package io;

import java.io.IOException;

public class IoRuntimeException extends RuntimeException {
    public IoRuntimeException(IOException cause) {
        super(cause);
    }
}
