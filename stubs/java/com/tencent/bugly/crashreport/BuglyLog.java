package com.tencent.bugly.crashreport;

import android.util.Log;

/**
 * Stand-in for Bugly's BuglyLog (com.tencent.bugly:crashreport; the crash-report agent is native).
 * Each entry goes to android.util.Log at the same level; nothing is uploaded.
 */
public final class BuglyLog {
    private BuglyLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable err) {
        Log.e(tag, String.valueOf(msg), err);
    }
}
