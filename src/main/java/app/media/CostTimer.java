/*
 * Measures elapsed milliseconds with nested start/stop pairs. startTiming pushes the current time
 * onto a stack and stopTiming pops the latest one, so the innermost open timing closes first. A
 * stop with no open start logs an error and sets enabled to false, after which startTiming does
 * nothing and stopTiming returns -1.
 */
package app.media;

import androidx.annotation.Nullable;

import java.util.Stack;

import app.im.callbacks.Logger;
import app.locator.ServiceLocator;

/**
 * 统计开销时间
 */
public class CostTimer {
    public static final String TAG = "k";

    /**
     * Created lazily on the first getInstance call, without locking.
     */
    public static CostTimer instance;

    public final Stack<Long> startTimes = new Stack<>();
    public boolean enabled = true;

    @Nullable
    public final Logger logger = ServiceLocator.getInstance(Logger.class);

    public static CostTimer getInstance() {
        if (instance == null) {
            instance = new CostTimer();
        }
        return instance;
    }

    public long stopTiming() {
        if (!enabled) {
            return -1L;
        }

        // Example: after one start and two stops, the second stop lands here, logs, disables the
        // timer and returns -1; every later stop also returns -1.
        if (startTimes.isEmpty()) {
            if (logger != null) {
                logger.error(TAG, "StartTime stack is empty.Will stop collect cost.", new Throwable());
            }
            enabled = false;
            return -1L;
        }

        // Difference between now and the newest pushed start, e.g. a push at 1000 and a stop at
        // 1250 returns 250.
        return System.currentTimeMillis() - startTimes.pop();
    }

    public void startTiming() {
        if (!enabled) {
            return;
        }

        startTimes.push(System.currentTimeMillis());
    }
}
