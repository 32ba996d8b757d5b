package net.quamefen.snake.client.android;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import host.GameLauncher;
import host.GlRunner;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.ui.view.MainViewMobile;

import static org.junit.Assert.assertEquals;

/**
 * Job 24: what a start keeps on the device (the player's profile, the config and text, the
 * settings) lets the next start, with no portal to answer, open the main menu offline for the same
 * player.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class StateBetweenStartsTest {
    @Test
    public void secondStartWithoutThePortalOpensTheMainMenuFromWhatTheFirstKept() throws Exception {
        GameLauncher first = GameLauncher.mainMenu(new Intent(Intent.ACTION_MAIN));
        String userId = first.onGl(() -> ClientAuth.getUserProfile().userId);
        first.stop();

        GameLauncher second = new GameLauncher();
        second.start(new Intent(Intent.ACTION_MAIN), null);
        second.await("main menu", () -> Locator.getLast() instanceof MainViewMobile && Locator.getLast().getStage() == GameApplication.INSTANCE.getUiStage(), 30000);
        assertEquals(userId, second.onGl(() -> ClientAuth.getUserProfile().userId));
        second.stop();
    }
}
