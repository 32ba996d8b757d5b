package net.quamefen.snake.client.android;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

import host.GameLauncher;
import host.GlRunner;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.MobileApplicationPlatform;
import net.quamefen.snake.client.mobile.ui.view.LeagueViewMobile;
import net.quamefen.snake.client.mobile.ui.view.MainViewMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game launched as Android starts it, against the server stand-in: the main menu (job 3) from
 * the portal the override file names (job 27), back and menu keys (job 6), and the UI lifted above
 * the soft keyboard (job 26), and the party form opened for an account in no party.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class MainMenuTest {
    @Test
    public void launchesToTheMainMenuWhereBackMenuAndKeyboardWork() throws Exception {
        GameLauncher game = GameLauncher.mainMenu(new Intent(Intent.ACTION_MAIN));
        AndroidGameActivity activity = game.activity();
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(game.server().portalUrl, MobileApplicationPlatform.get().getUrl());

        game.tapText(I18.get("LEAGUE"));
        game.await("league", () -> Locator.getLast() instanceof LeagueViewMobile, 5000);
        activity.onBackPressed();
        game.await("main menu again", () -> Locator.getLast() instanceof MainViewMobile, 5000);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // the soft keyboard leaves the top 200 pixels while the nickname field has the focus
        game.tap("nickname field", actor -> actor instanceof TextField);
        float defaultY = game.onGl(() -> GameApplication.INSTANCE.getUiStage().getCamera().position.y);
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(200);
        observer.dispatchOnGlobalLayout();
        assertTrue(game.onGl(() -> GameApplication.INSTANCE.getUiStage().getCamera().position.y) < defaultY);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(GameLauncher.HEIGHT);
        observer.dispatchOnGlobalLayout();
        assertEquals(defaultY, game.onGl(() -> GameApplication.INSTANCE.getUiStage().getCamera().position.y), 0.01f);

        // the party form opens for an account in no party with an empty field and no alert
        game.tapText(I18.get("PARTY"));
        game.await("party form", () -> GameLauncher.partyField() != null, 5000);
        assertEquals("", game.onGl(() -> GameLauncher.partyField().getText()));
        assertNull(game.onGl(() -> GameLauncher.find(GameApplication.INSTANCE.getUiStage().getRoot(), actor -> actor instanceof Alert)));
        game.stop();
    }
}
