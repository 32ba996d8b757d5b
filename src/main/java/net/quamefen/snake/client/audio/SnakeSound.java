/*
 * Names each game sound with its length in seconds, which AudioController uses to debounce
 * repeats; play and stop forward to the application's controller.
 */
package net.quamefen.snake.client.audio;

import net.quamefen.snake.client.GameApplication;

public enum  SnakeSound {
    PORTAL_MUSIC(0),
    GAME_MUSIC(0),
    EAT_SMALL(0.25),
    EAT_BIG(0.45),
    EAT_BOOSTER(1.25),
    DEATH(0.75),
    CLICK(0.375),
    CLOSE(0.375),
    CLICK_BUY(1);

    /**
     * Zero for the two background tracks, which never pass through canStartOver.
     */
    private final double durationSeconds;

    SnakeSound(double durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    private AudioController getAudioController() {
        return GameApplication.INSTANCE.getAudioController();
    }

    public boolean canStartOver(double start, double time, float tempStartOverSetting){
        // Seconds are scaled by 1000 to match the clock's units: DEATH with setting 0.5 needs a
        // gap of more than 375.
        return time - start > durationSeconds * tempStartOverSetting * 1000;
    }

    public void play() {
        getAudioController().play(this);
    }

    public void stop() {
        getAudioController().stop(this);
    }
}
