package event;

import app.task.TaskItem;

/**
 * Posted on the app's event bus: home task.
 */
public class HomeTaskEvent {
    public final TaskItem task;

    public HomeTaskEvent(TaskItem task) {
        this.task = task;
    }

    public TaskItem getTask() {
        return task;
    }
}
