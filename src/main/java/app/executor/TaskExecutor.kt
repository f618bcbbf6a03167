package app.executor

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskExecutor private constructor() {
    companion object {
        @Volatile
        private var instance: TaskExecutor? = null

        @JvmStatic
        fun getInstance() : TaskExecutor {
            // The second null check inside the lock, together with @Volatile, lets only one
            // instance be built and be seen fully by all threads.
            if (instance == null) {
                synchronized(TaskExecutor::class.java) {
                    if (instance == null) {
                        instance = TaskExecutor()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Two threads stay ready; more are started while all are busy, so a long task (scale path matching,
     * model update) does not hold back the short ones. Idle extra threads end after a minute.
     */
    private val executor = ThreadPoolExecutor(2, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue())

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
