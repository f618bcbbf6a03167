package tasks;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Background work of the home screen, run one task at a time in order; clear drops what has not started. */
public class TaskQueue {

    private static final TaskQueue INSTANCE = new TaskQueue();

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void clear() {
        executor.getQueue().clear();
    }
}
