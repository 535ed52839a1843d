package com.evdarex.sliao.util;

import android.util.Pair;

import java.util.List;

import app.task.UserTaskList;

/**
 * Progress of the user's daily and weekly tasks. A task is done when its progress has reached its
 * target.
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    public static boolean isDone(UserTaskList.UserTask task) {
        return task.getProgress() >= task.getTarget();
    }

    private static boolean allDone(List<UserTaskList.UserTask> tasks) {
        if (tasks == null) {
            return true;
        }
        for (UserTaskList.UserTask task : tasks) {
            if (!isDone(task)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The share of the tasks done, 0 to 1 (1 for no tasks).
     */
    private static double doneShare(List<UserTaskList.UserTask> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return 1d;
        }
        int done = 0;
        for (UserTaskList.UserTask task : tasks) {
            if (isDone(task)) {
                done++;
            }
        }
        return done / (double) tasks.size();
    }

    public static boolean isDailyCompleted(UserTaskList list) {
        return allDone(list.getDailyTasks());
    }

    public static boolean isWeeklyCompleted(UserTaskList list) {
        return allDone(list.getWeeklyTasks());
    }

    /**
     * The number of daily tasks and the share of them done (0 to 1).
     */
    public static Pair<Double, Double> getDailyProgress(UserTaskList list) {
        List<UserTaskList.UserTask> tasks = list.getDailyTasks();
        double count = tasks == null ? 0 : tasks.size();
        return new Pair<>(count, doneShare(tasks));
    }

    /**
     * How far the weekly tasks are, in percent: with one task its own progress against its target,
     * with several the share of the tasks done.
     */
    public static double getWeeklyProgress(UserTaskList list) {
        List<UserTaskList.UserTask> tasks = list.getWeeklyTasks();
        if (tasks != null && tasks.size() == 1) {
            UserTaskList.UserTask task = tasks.get(0);
            return task.getTarget() <= 0 ? 100d : Math.min(100d, task.getProgress() * 100d / task.getTarget());
        }
        return doneShare(tasks) * 100d;
    }
}
