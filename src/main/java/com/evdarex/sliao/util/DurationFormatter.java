package com.evdarex.sliao.util;

import app.notice.ConfigManager;

/**
 * The time left until a deadline (server-clock ms, as task deadlines are), as text for the
 * private chat's task line: "H:MM:SS" (hours not limited to 24), "0:00:00" once passed; a deadline
 * of -1 (no deadline) gives "--".
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long deadline) {
        if (deadline == -1) {
            return "--";
        }
        long left = Math.max(0, deadline - ConfigManager.getInstance().getServerTime()) / 1000;
        long hours = left / 3600;
        long minutes = left / 60 % 60;
        long seconds = left % 60;
        return hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }
}
