package app.events;

/**
 * Posted on the app's event bus: qmd.
 */
public class QmdEvent {
}
