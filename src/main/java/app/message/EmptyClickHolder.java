package app.message;

/**
 * Declares no members; only the type itself can be referenced.
 */
public final class EmptyClickHolder {
    // no methods
}
