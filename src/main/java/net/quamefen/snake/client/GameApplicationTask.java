/*
 * Runnable that applies a static GameApplication step to the stored application: performPending
 * for mode 0, performDeferred for any other mode.
 */
package net.quamefen.snake.client;

public final class GameApplicationTask implements Runnable {

    public final GameApplication application;
    public final int mode;

    public GameApplicationTask(GameApplication application, int mode) {
        this.mode = mode;
        this.application = application;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                GameApplication.performPending(application);
                break;
            default:
                GameApplication.performDeferred(application);
                break;
        }
    }
}
