package event;

import java.util.List;

/**
 * Posted on the app's event bus: user info tasks changed.
 */
public class UserInfoTasksChangedEvent {
    public final List<Object> tasks;

    public UserInfoTasksChangedEvent(List<Object> tasks) {
        this.tasks = tasks;
    }

    public List<Object> getTasks() {
        return tasks;
    }
}
