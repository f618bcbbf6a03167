package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import app.executor.TaskExecutor;
import logging.AppLog;

/**
 * Runs a task off the calling thread and hands its result to the main thread.
 */
public class AsyncRunner {

    public interface TaskCallback<T> {
        T doInBackground() throws Throwable;

        void onResult(T result);

        /** The task threw: told on the main thread instead of a result. */
        default void onError(Throwable throwable) {
        }
    }

    /** doInBackground on a pool thread, then onResult (or onError when it throws) on the main thread. */
    public static <T> void execute(final TaskCallback<T> task) {
        TaskExecutor.getInstance().execute(() -> {
            try {
                final T result = task.doInBackground();
                new Handler(Looper.getMainLooper()).post(() -> task.onResult(result));
            } catch (Throwable e) {
                AppLog.error("AsyncRunner: " + e);
                new Handler(Looper.getMainLooper()).post(() -> task.onError(e));
            }
        });
    }
}
