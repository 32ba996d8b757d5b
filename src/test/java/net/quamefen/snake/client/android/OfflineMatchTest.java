package net.quamefen.snake.client.android;

import android.content.Intent;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import host.GameLauncher;
import host.GlRunner;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.ui.view.ReviveViewMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.game.GameHud;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: the offline match against bots, played from the main menu's button after a rewarded video
 * (the AdMob stand-in), steered by taps; back sends the game home without ending it; then the
 * snake dies and the revive offer comes.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class OfflineMatchTest {
    @Test
    public void offlineMatchIsPlayedToTheSnakesDeath() throws Exception {
        GameLauncher game = GameLauncher.mainMenu(new Intent(Intent.ACTION_MAIN));
        game.tapText(I18.get("PLAY_LOCAL"));
        game.tapText(I18.get("WATCH_VIDEO"));
        game.await("match", () -> Locator.getLast() instanceof GameHud && GameLauncher.playerSnake() != null, 10000);

        // A snake's view that leaves the field releases both of its toxicity masks.
        assertEquals(Integer.valueOf(2), game.onGl(() -> {
            GameView gameView = GameApplication.INSTANCE.gameView;
            Actor bot = GameLauncher.find(gameView, actor -> actor instanceof SnakeView && actor != gameView.getPlayerSnakeView());
            int textures = Texture.getNumManagedTextures();
            bot.remove();
            return textures - Texture.getNumManagedTextures();
        }));

        game.steer(MathUtils.HALF_PI);
        game.await("snake heading up", () -> MathUtils.cos(GameLauncher.playerSnake().getDirection() - MathUtils.HALF_PI) > 0.98f, 3000);
        game.activity().onBackPressed();
        assertTrue(shadowOf(game.activity()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(game.onGl(() -> Locator.getLast() instanceof GameHud));

        game.playToTheEnd(60000);
        assertEquals(ReviveViewMobile.class, game.onGl(() -> Locator.getLast().getClass()));
        game.stop();
    }
}
