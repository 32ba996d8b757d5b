package net.quamefen.snake.client.android;

import android.content.Intent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import host.GameLauncher;
import host.GlRunner;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.view.MainViewMobile;
import net.quamefen.snake.client.mobile.ui.view.RewardedVideoRequestViewMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.game.command.FUserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the online solo match, played from the main menu's button (the rewarded video declined)
 * on the stand-in game server, steered by taps, to the snake's death and back to the main menu.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class OnlineMatchTest {
    @Test
    public void onlineMatchIsPlayedToTheSnakesDeath() throws Exception {
        GameLauncher game = GameLauncher.mainMenu(new Intent(Intent.ACTION_MAIN));
        // Read before the match, so the credit can be measured against it.
        int essenceBefore = game.onGl(() -> ClientAuth.getUserProfile().essence);
        game.tapText(I18.get("PLAY"));
        game.tap("the offer's close button", actor -> actor instanceof Button && actor.getParent() instanceof RewardedVideoRequestViewMobile);
        game.await("match", () -> Locator.getLast() instanceof GameHud && GameLauncher.playerSnake() != null, 15000);

        // The target heading is the current one plus π/2 radians, a quarter turn.
        float direction = game.onGl(() -> GameLauncher.playerSnake().getDirection()) + MathUtils.HALF_PI;
        game.steer(direction);
        // A cosine of the difference above 0.98 means within about 0.20 rad, roughly 11 degrees,
        // of the target. Using the cosine also absorbs wraparound past 2π.
        game.await("snake turned", () -> MathUtils.cos(GameLauncher.playerSnake().getDirection() - direction) > 0.98f, 3000);

        game.playToTheEnd(60000);
        // Once the snake dies, the HUD is no longer the last view shown.
        assertFalse(game.onGl(() -> Locator.getLast() instanceof GameHud));

        // Leaving credits the match's essence; the profile that leaveServer hands back is the one shown.
        game.tapText(I18.get("END_GAME"));
        game.await("main menu", () -> Locator.getLast() instanceof MainViewMobile, 10000);
        int essenceShown = game.onGl(() -> ClientAuth.getUserProfile().essence);
        AtomicReference<FUserProfile> credited = new AtomicReference<>();
        // The request is issued on the GL thread; onGl needs a result, so the lambda returns null.
        game.onGl(() -> {
            Services.portal.requestUser().handle(credited::set);
            return null;
        });
        game.await("the stand-in's profile", () -> credited.get() != null, 5000);
        assertTrue(essenceShown > essenceBefore);
        assertEquals(credited.get().essence, essenceShown);
        game.stop();
    }
}
