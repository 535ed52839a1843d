package app.task;

/**
 * Posted on the app's event bus when a user task is completed.
 */
public class TaskCompletedEvent {
}
