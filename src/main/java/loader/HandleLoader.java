package loader;

import handle.Handle;

/**
 * Opens a text document (markup or plain text) against a base address; see handle.Handle.
 */
public final class HandleLoader {
    private HandleLoader() {
    }

    public static Handle load(String source, String baseUri) {
        return new Handle(source, baseUri);
    }
}
