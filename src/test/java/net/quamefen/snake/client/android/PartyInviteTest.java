package net.quamefen.snake.client.android;

import android.content.Intent;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import host.GameLauncher;
import host.GlRunner;
import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.mobile.ui.view.RewardedVideoRequestViewMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.game.GameHud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Job 8: a party invite in the start's intent opens the main menu on the party form with its code,
 * and so does one that comes while the game runs; the party's match is played from there to the
 * snake's death.
 */
@RunWith(GlRunner.class)
@Config(qualifiers = GameLauncher.QUALIFIERS)
public class PartyInviteTest {
    @Test
    public void invitedPlayerPlaysThePartysMatch() throws Exception {
        GameLauncher game = GameLauncher.mainMenu(new Intent(Intent.ACTION_MAIN).putExtra("party_invite", "friends7"));
        assertEquals("friends7", game.onGl(PartyInviteTest::partyCode));
        assertNull(Platform.get().getLocalCookie("party_invite"));
        // another invite while the game runs, on the main menu
        game.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("party_invite", "friends8"));
        game.await("the new invite", () -> "friends8".equals(partyCode()), 5000);

        game.tapText(I18.get("PLAY_PARTY_START"));
        game.await("the rewarded video's offer", () -> "friends8".equals(ClientAuth.getUserProfile().currentPartyId)
                && GameLauncher.find(GameApplication.INSTANCE.getUiStage().getRoot(), actor -> actor instanceof RewardedVideoRequestViewMobile) != null, 5000);
        game.tap("the offer's close button", actor -> actor instanceof Button && actor.getParent() instanceof RewardedVideoRequestViewMobile);
        game.await("match", () -> Locator.getLast() instanceof GameHud && GameLauncher.playerSnake() != null, 15000);
        game.playToTheEnd(60000);
        game.stop();
    }

    private static String partyCode() {
        TextField field = GameLauncher.partyField();
        return field == null ? null : field.getText();
    }
}
