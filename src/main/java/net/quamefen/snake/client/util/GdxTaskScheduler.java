package net.quamefen.snake.client.util;

/**
 * Runs a task every period seconds of the frame time given to act, on the render thread.
 */
public class GdxTaskScheduler {
    private final float period;
    private final Runnable task;
    private float elapsed;

    public GdxTaskScheduler(float period, Runnable task) {
        this.period = period;
        this.task = task;
    }

    public void act(float delta) {
        elapsed += delta;
        if (elapsed >= period) {
            elapsed = 0;
            task.run();
        }
    }
}
