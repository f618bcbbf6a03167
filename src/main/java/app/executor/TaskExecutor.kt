package app.executor

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

class TaskExecutor private constructor() {
    companion object {
        @Volatile
        private var instance: TaskExecutor? = null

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
     * At most two tasks run at once, and further tasks wait in the queue.
     */
    private val executor = Executors.newFixedThreadPool(2) as ThreadPoolExecutor

    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
