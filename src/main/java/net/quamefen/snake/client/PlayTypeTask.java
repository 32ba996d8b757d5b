/*
 * Runnable that passes the stored application, play type and text to a static GameApplication
 * method chosen by mode: 0 calls launchPlay, 1 calls startPlay, and any other value calls
 * resumePlay.
 */
package net.quamefen.snake.client;

public final class PlayTypeTask implements Runnable {

    public final GameApplication application;
    public final GameApplication.PlayType type;
    public final String text;
    public final int mode;

    public PlayTypeTask(GameApplication application, GameApplication.PlayType type, String text,
            int mode) {
        this.mode = mode;
        this.application = application;
        this.type = type;
        this.text = text;
    }

    @Override
    public void run() {
        // The mode is fixed at construction, so running the task again repeats the same call.
        switch (mode) {
            case 0:
                GameApplication.launchPlay(application, type, text);
                break;
            case 1:
                GameApplication.startPlay(application, type, text);
                break;
            default:
                GameApplication.resumePlay(application, type, text);
                break;
        }
    }
}
