/*
 * Keeps two client clocks: a pausable foreground clock made of a replaceable TimeProvider plus an
 * offset, and a game clock that adds a smoothed server offset on top of it. While paused, offset
 * holds the frozen time itself; while running, it holds the frozen time minus the provider reading
 * taken at resume. syncGameTime feeds server snapshots through RANDOM_VALUE_VARIATOR to set the
 * game offset, resetGameTime returns it to the uninitialized state, and setDirect makes gameTime
 * equal foregroundTime.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.engine.client.util.RandomValueVariator;

public class ClientTime {
  public interface TimeProvider {
    double systemTimeNow();
  }

  public static class SystemTimeProvider implements TimeProvider {
    @Override public double systemTimeNow() {
      return System.currentTimeMillis();
    }
  }

  private static final RandomValueVariator RANDOM_VALUE_VARIATOR = new RandomValueVariator(0.1d, 0.1d, 4d);

  private static double offset;
  /**
   * Смещение игрового (серверного) времени относительно foregroundTime().
   * Устанавливается в syncGameTime(double).
   */
  private static double gameTimeOffset = Double.NEGATIVE_INFINITY;
  /**
   * Largest sample offset since the last reset; it caps the stored offset so that it never exceeds
   * any observed sample.
   */
  private static double gameOffsetMax = Double.NEGATIVE_INFINITY;
  private static boolean direct;
  private static boolean paused;
  private static TimeProvider timeProvider = new SystemTimeProvider();

  private ClientTime() {}

  public static double foregroundTime() {
    if (paused) {
      return offset;
    } else {
      return timeProvider.systemTimeNow() + offset;
    }
  }

  public static double gameTime() {
    if (direct) {
      return foregroundTime();
    }
    if (Double.isInfinite(gameTimeOffset)) {
      Debug.log("gameTime is not initialized or already disposed");
      return foregroundTime();
    }
    return foregroundTime() + gameTimeOffset;
  }

  public static void initTimeProvider(TimeProvider timeProvider) {
    ClientTime.timeProvider = timeProvider;
  }

  public static boolean isPaused() {
    return paused;
  }

  public static void jump(double timeFromSecretBoss) {
    if (paused) {
      offset += timeFromSecretBoss;
    } else {
      // When running, pausing first turns offset into the frozen time, the recursive call then
      // takes the paused branch, and play resumes from the shifted value.
      pause();
      jump(timeFromSecretBoss);
      play();
    }
  }

  public static void pause() {
    if (!paused) {
      offset = foregroundTime();
      paused = true;
    }
  }

  public static void pauseAndReset(double serverVisibilityChanged) {
    offset = serverVisibilityChanged;
    paused = true;
  }

  public static void play() {
    if (!paused) {
      return;
    }
    paused = false;
    // Example: paused at 1000 and resumed when the provider reads 5000 gives offset -4000, so
    // foregroundTime reads 2000 when the provider reads 6000.
    offset -= timeProvider.systemTimeNow();
  }

  public static void resetGameTime() {
    gameTimeOffset = Double.NEGATIVE_INFINITY;
    gameOffsetMax = Double.NEGATIVE_INFINITY;
    RANDOM_VALUE_VARIATOR.reset();
    direct = false;
  }

  public static void setDirect(boolean direct) {
    ClientTime.direct = direct;
  }

  /**
   * Устанавливается через RANDOM_VALUE_VARIATOR
   * @param serverTime снимок серверного времени
   */
  public static void syncGameTime(double serverTime) {
    final double newGameTimeOffset = serverTime - foregroundTime();
    gameOffsetMax = Math.max(gameOffsetMax, newGameTimeOffset);
    final double variatedTimeOffset = RANDOM_VALUE_VARIATOR.update(newGameTimeOffset);
    if (Math.abs(gameOffsetMax - newGameTimeOffset) >= 100) {
      Debug.log("big time offset changed detected: " + (gameOffsetMax - newGameTimeOffset) +
          " lmb: " + Gdx.input.isButtonPressed(Input.Buttons.LEFT));
    }
    // Example: samples 500 then 380 leave gameOffsetMax at 500 and log a difference of 120; the
    // stored offset is the floor of the smaller of 500 and the variator output.
    gameTimeOffset = Math.floor(Math.min(gameOffsetMax, variatedTimeOffset));
  }

  public static double systemTime() {
    return timeProvider.systemTimeNow();
  }
}
