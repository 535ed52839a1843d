package thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs off the calling thread, one after another on a single background thread.
 */
public final class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "async-executor");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncExecutor() {
    }

    public static void run(Runnable task) {
        EXECUTOR.execute(task);
    }
}
