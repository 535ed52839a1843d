/*
 * Handles uncaught exceptions for the whole process: on any crash it deletes the app's temp
 * directory, finishes every open activity and then ends the process. One shared instance is
 * created lazily by getInstance.
 */
package app.media;

import app.storage.AppPaths;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ActivityUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static volatile CrashHandler instance;

    public static CrashHandler getInstance() {
        // The volatile field with a second check inside the lock means only one instance is ever
        // built, and later calls skip the lock.
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The cleanup has to run first, because killing the process below ends everything after
        // it.
        FileUtils.delete(AppPaths.getTempPath());

        ActivityUtils.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
