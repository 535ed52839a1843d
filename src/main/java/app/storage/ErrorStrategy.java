/*
 * Two error strategies, OnErrorDiscard and OnErrorRecover, with ordinals 0 and 1.
 */
package app.storage;

public enum ErrorStrategy {
    OnErrorDiscard,
    OnErrorRecover,
}
