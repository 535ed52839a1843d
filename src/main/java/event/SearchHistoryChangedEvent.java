package event;

/**
 * Posted on the app's event bus: search history changed.
 */
public class SearchHistoryChangedEvent {
}
