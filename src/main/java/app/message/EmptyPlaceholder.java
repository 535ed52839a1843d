/*
 * Declares a final class with an empty body in the app.message package.
 */
package app.message;

public final class EmptyPlaceholder {
}
