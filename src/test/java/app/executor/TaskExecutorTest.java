/*
 * Checks that TaskExecutor still runs a short task while three earlier tasks sit blocked on a
 * latch.
 */
package app.executor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskExecutorTest {

    @Test
    public void shortTasksRunWhileLongOnesHoldThePool() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor executor = TaskExecutor.getInstance();
        for (int i = 0; i < 3; i++) {
            // long-running callers: scale path matching, model update
            executor.execute(() -> {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        executor.execute(done::countDown);
        // Five seconds is shorter than the ten the long tasks wait, so done counting down means
        // the short task ran while they still held their threads.
        boolean ran = done.await(5, TimeUnit.SECONDS);
        // The long tasks are released before the assertion, so they end whether it passes or
        // fails.
        release.countDown();
        assertTrue(ran);
    }
}
