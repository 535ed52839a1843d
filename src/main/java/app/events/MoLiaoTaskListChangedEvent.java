package app.events;

import app.task.UserTaskList;

/**
 * Posted on the app's event bus: mo liao task list changed. Carries the new task list (the home
 * screen's bottom task bar and the task screen redraw from it).
 */
public class MoLiaoTaskListChangedEvent {
    public final UserTaskList taskList;

    public MoLiaoTaskListChangedEvent(UserTaskList taskList) {
        this.taskList = taskList;
    }

    public UserTaskList getTaskList() {
        return taskList;
    }
}
