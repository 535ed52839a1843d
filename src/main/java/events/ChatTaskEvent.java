package events;

import task.TaskInfo;

/**
 * Posted on the app's event bus: chat task.
 */
public class ChatTaskEvent {
    public final TaskInfo taskInfo;

    public ChatTaskEvent(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }
}
