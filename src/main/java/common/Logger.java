package common;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The screens' one-line log calls for states that should not happen (an unknown type, a state
 * change that changes nothing), under one tag, and the shared background scheduler the screens
 * use for delayed work (e.g. hiding a hint after some seconds).
 */
public final class Logger {
    public static final String TAG = "App";

    private static volatile ScheduledExecutorService scheduler;

    private Logger() {
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** One daemon thread shared by all callers; tasks run off the main thread. */
    public static ScheduledExecutorService getScheduler() {
        if (scheduler == null) {
            synchronized (Logger.class) {
                if (scheduler == null) {
                    scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                        Thread t = new Thread(r, "app-scheduler");
                        t.setDaemon(true);
                        return t;
                    });
                }
            }
        }
        return scheduler;
    }
}
