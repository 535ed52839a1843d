/*
 * Static wrappers that pass a tag and a log line to BuglyLog at verbose, info, warning or error
 * level. logErrorWithCause also forwards a Throwable.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.BuglyLog;

public class LogUtil {
    public static void logVerbose(@NonNull String tag, @NonNull String log) {
        BuglyLog.v(tag, log);
    }

    public static void logInfo(@NonNull String tag, @NonNull String log) {
        BuglyLog.i(tag, log);
    }

    public static void logError(@NonNull String tag, @NonNull String log) {
        BuglyLog.e(tag, log);
    }

    public static void logWarning(@NonNull String tag, @NonNull String log) {
        BuglyLog.w(tag, log);
    }

    /**
     * err is nullable and goes straight to BuglyLog.e with the tag and line.
     */
    public static void logErrorWithCause(@NonNull String tag, @NonNull String log, @Nullable Throwable err) {
        BuglyLog.e(tag, log, err);
    }
}
