package events;

import app.task.ChatItem;

import java.util.List;

/**
 * Posted on the app's event bus: message tasks changed.
 */
public class MessageTasksChangedEvent {
    public final List<ChatItem> tasks;

    public MessageTasksChangedEvent(List<ChatItem> tasks) {
        this.tasks = tasks;
    }

    public List<ChatItem> getTasks() {
        return tasks;
    }
}
