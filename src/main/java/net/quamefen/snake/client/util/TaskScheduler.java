/*
 * Runs background work on one shared two-thread pool, created on first use and discarded by
 * shutdown.
 */
package net.quamefen.snake.client.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private TaskScheduler() {}

    private static ScheduledExecutorService executor = null;

    private static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(2);
        }
        return executor;
    }

    public static void run(Runnable r) {
        getExecutor().submit(r);
    }

    public static void schedule(Runnable task, int periodSeconds) {
        getExecutor().scheduleAtFixedRate(task,
                periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    public static void shutdown() {
        if (executor != null) {
            // Cancels queued and periodic tasks, and the next call starts a fresh pool.
            executor.shutdownNow();
            executor = null;
        }
    }
}
