package app.task;

import com.evdarex.datacenter.db.Database;

/**
 * Runs work against the local database. Tasks run one at a time on the calling thread (callers
 * are on an IO scheduler), each seeing the database as the tasks before it left it.
 */
public final class DbTaskRunner {

    public interface Task<T> {
        T run(Database database) throws Exception;
    }

    private static volatile DbTaskRunner instance;

    private final Object lock = new Object();

    public static DbTaskRunner getInstance() {
        if (instance == null) {
            synchronized (DbTaskRunner.class) {
                if (instance == null) {
                    instance = new DbTaskRunner();
                }
            }
        }
        return instance;
    }

    public <T> T execute(Task<T> task) throws Exception {
        Database database = Database.getInstance();
        synchronized (lock) {
            return task.run(database);
        }
    }
}
