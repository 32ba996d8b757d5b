/*
 * Shows the time remaining until a deadline. setTtl stores a duration in milliseconds together
 * with the current ClientTime, and act() subtracts the time elapsed since then each frame. The
 * text is rewritten only when the whole-second value changes. It shows as plain seconds, hh:mm:ss
 * or mm:ss, or as a rough text from I18 for a day or more. getPrefWidth adds hysteresis so that
 * the layout width does not jitter while the text changes.
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.common.util.StringUtils;

public class CountdownTimerLabel extends Label {

    private static final float PREF_WIDTH_DELTA = 3;
    /**
     * Starts at 0 and is only ever replaced by a width that is larger than it or more than 6 units
     * smaller.
     */
    private float prefWidthCached;

    private int displayedValueInSeconds;
    private double ttl;
    private double ttlSetTime;
    private Runnable onExpired;
    private boolean onlySeconds;
    private boolean stopped;

    public CountdownTimerLabel(LabelStyle style) {
        super("", style);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!stopped) {
            // The deadline is recomputed from the stored start time on every call, so frame delta
            // plays no part; once past the deadline, onExpired runs on every act call until stop()
            // is called.
            double time = ttl - (ClientTime.systemTime() - ttlSetTime);
            if (time < 0) {
                if (onExpired != null) {
                    onExpired.run();
                }
            } else {
                int timeInSeconds = (int) (time / 1000);
                // displayedValueInSeconds starts at 0, so if less than a second remains at the
                // first update, the text stays as it was.
                if (isVisible() && timeInSeconds >= 0 && timeInSeconds != displayedValueInSeconds) {
                    if (onlySeconds) {
                        setText(String.valueOf((int) (time / 1000)));
                    } else if ((int) (time / (1000 * 60 * 60 * 24)) > 0) {
                        setText(I18.formatTimeSmartRoughly(time));
                    } else {
                        // Example: 3,725,000 ms gives 1 hour and a remainder of 125,000, then 2
                        // minutes and a remainder of 5,000, then 5 seconds, which are joined as
                        // hours:minutes:seconds; with 0 hours the hours field is left out.
                        int hours = (int) (time / (1000 * 60 * 60));
                        time = time - hours * 1000 * 60 * 60;
                        int minutes = (int) (time / (60 * 1000));
                        time = time - minutes * 60 * 1000;
                        int seconds = (int) (time / 1000);
                        if (hours > 0) {
                            setText(StringUtils.format2digits(hours) + ":" + StringUtils.format2digits(minutes) + ":" + StringUtils.format2digits(seconds));
                        } else {
                            setText(StringUtils.format2digits(minutes) + ":" + StringUtils.format2digits(seconds));
                        }
                    }
                    displayedValueInSeconds = timeInSeconds;
                }
            }
        }
    }

    @Override
    public float getPrefWidth() {
        float prefWidth = super.getPrefWidth();
        if (prefWidth > prefWidthCached) {
            prefWidthCached = prefWidth + PREF_WIDTH_DELTA;
        } else if (prefWidth < prefWidthCached - PREF_WIDTH_DELTA * 2) {
            prefWidthCached = prefWidth;
        }
        return prefWidthCached;
    }

    public void setTtl(double ttl) {
        this.ttl = ttl;
        this.ttlSetTime = ClientTime.systemTime();
    }

    public void stop() {
        stopped = true;
    }

    public CountdownTimerLabel(LabelStyle style, double ttl) {
        this(style);
        setTtl(ttl);
    }

    public void setTtl(double ttl, boolean onlySeconds, Runnable onExpired) {
        this.ttl = ttl;
        this.ttlSetTime = ClientTime.systemTime();
        this.onlySeconds = onlySeconds;
        this.onExpired = onExpired;
    }

    public CountdownTimerLabel(LabelStyle style, double ttl, boolean onlySeconds, Runnable onExpired) {
        this(style);
        setTtl(ttl, onlySeconds, onExpired);
    }
}
