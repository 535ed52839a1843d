package serviceimpl;

import app.im.callbacks.Logger;
import app.log.LogUtil;

/**
 * Makes the app's Logger: every entry goes through app.log.LogUtil (and from there to BuglyLog), so
 * the lifecycle timings, loading-count warnings and push errors land in one log.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger create() {
        return new LogUtilLogger();
    }

    static final class LogUtilLogger implements Logger {

        @Override
        public void v(String tag, String msg) {
            LogUtil.logVerbose(nonNull(tag), nonNull(msg));
        }

        @Override
        public void w(String tag, String msg) {
            LogUtil.logWarning(nonNull(tag), nonNull(msg));
        }

        @Override
        public void e(String tag, String msg) {
            LogUtil.logError(nonNull(tag), nonNull(msg));
        }

        @Override
        public void i(String tag, String msg) {
            LogUtil.logInfo(nonNull(tag), nonNull(msg));
        }

        @Override
        public void error(String tag, String msg, Throwable throwable) {
            LogUtil.logErrorWithCause(nonNull(tag), nonNull(msg), throwable);
        }

        /** LogUtil takes non-null tag and text; a missing one is logged as an empty string. */
        private static String nonNull(String s) {
            return s == null ? "" : s;
        }
    }
}
