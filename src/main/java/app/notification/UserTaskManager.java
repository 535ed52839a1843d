/*
 * Singleton registered on the bus in its constructor. Each completion event raises a session
 * counter and asks TaskCenter to reload all lists, and logout zeroes the counter.
 */
package app.notification;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import core.GlobalEventBus;
import app.task.TaskCenter;
import app.task.TaskCompletedEvent;
import event.LogoutEvent;

/**
 * Reloads the task lists when a task is completed (its reward becomes claimable) and counts the
 * completions of the session.
 */
public class UserTaskManager {
    private static volatile UserTaskManager instance;

    private UserTaskManager() {
        GlobalEventBus.getDefault().register(this);
    }

    public static UserTaskManager getInstance() {
        if (instance == null) {
            synchronized (UserTaskManager.class) {
                if (instance == null) {
                    instance = new UserTaskManager();
                }
            }
        }
        return instance;
    }

    private volatile int completedCount;

    public int getCompletedCount() {
        return completedCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Only the counter is reset, with no event posted and no task lists reloaded.
        completedCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserTaskCompleted(TaskCompletedEvent event) {
        completedCount++;
        // One reload per completion: two completions in a row start two reloads of every list.
        TaskCenter.getInstance().refreshAll();
    }
}
