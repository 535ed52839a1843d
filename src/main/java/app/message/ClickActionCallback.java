/*
 * Defines a callback with two actions that take no arguments and return nothing.
 */
package app.message;

public interface ClickActionCallback {
    void onFirstAction();

    void onSecondAction();
}
