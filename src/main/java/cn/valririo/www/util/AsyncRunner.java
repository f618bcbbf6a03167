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
    }

    /** doInBackground on a pool thread, then onResult on the main thread; a throwing task gives no result. */
    public static <T> void execute(final TaskCallback<T> task) {
        TaskExecutor.getInstance().execute(() -> {
            try {
                final T result = task.doInBackground();
                new Handler(Looper.getMainLooper()).post(() -> task.onResult(result));
            } catch (Throwable e) {
                AppLog.error("AsyncRunner: " + e);
            }
        });
    }
}
