/*
 * Runnable that hands the stored consumer to a static GameApplication method chosen by mode: 0
 * calls notifyConsumer, 1 calls completeConsumer, and any other value calls runConsumer. Unlike
 * the sibling tasks, the constructor takes the consumer first and the mode second.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Consumer;

public final class ConsumerTask implements Runnable {

    public final Consumer consumer;
    public final int mode;

    public ConsumerTask(Consumer consumer, int mode) {
        this.mode = mode;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                GameApplication.notifyConsumer(consumer);
                break;
            case 1:
                GameApplication.completeConsumer(consumer);
                break;
            default:
                GameApplication.runConsumer(consumer);
                break;
        }
    }
}
