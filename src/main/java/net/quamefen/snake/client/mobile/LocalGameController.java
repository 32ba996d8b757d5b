/*
 * Runs an offline game on the device. play drops any previous game, works out the revive counter,
 * syncs the nickname, loads the stored top-10 table on first use and builds a LocalGame whose
 * callbacks forward messages, new snakes and eating to the mobile application. Its death callback
 * saves the top-10 table, sends a DeadUpdate that carries the revive count and logs a death event.
 * Once the game is connected locally, play requests entry; act must then be called repeatedly to
 * advance the game, and removeGame drops it so act does nothing.
 */
package net.quamefen.snake.client.mobile;

import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.game.command.DeadUpdate;

public class LocalGameController {
    private final GameApplicationMobile applicationMobile;
    private LocalGame localGame;
    private Map<String, Float> top10;
    private int reviveCount;

    public LocalGameController(GameApplicationMobile applicationMobile) {
        this.applicationMobile = applicationMobile;
    }

    public void act() {
        if (localGame != null)
            localGame.lazyStep();
    }

    public void play(String nickname, int mode, int maxPlayers, boolean botsHelp, int revivesCount) {
        localGame = null;
        // In mode 0 the counter is 0. Otherwise a non-negative revivesCount replaces the stored
        // count and a negative one keeps it, then one is added: mode 1 with revivesCount -1 and a
        // stored 2 gives 3, and revivesCount 0 gives 1.
        reviveCount = mode > 0 ? (revivesCount >= 0 ? revivesCount : reviveCount) + 1 : 0;

        // The profile is updated and the portal told only when the nickname actually changed.
        if (!nickname.equals(ClientAuth.getUserProfile().nickname)) {
            ClientAuth.getUserProfile().nickname = nickname;
            Services.portal.changeNickname(nickname).silent();
        }

        // The table is loaded once per controller, and the same map is handed to every later game,
        // so results collect across sessions; a missing stored table starts an empty map.
        if (top10 == null) {
            top10 = LocalFileStorage.loadTop10();
            if (top10 == null) {
                top10 = new HashMap<>();
            }
        }

        localGame = new LocalGame(
                applicationMobile::onMessage,
                applicationMobile::onNewSnake,
                s -> {
                    // Each time the death callback fires, the shared table is saved before the
                    // DeadUpdate goes to the application.
                    LocalFileStorage.saveTop10(top10);

                    DeadUpdate deadCommand = new DeadUpdate(
                            0,
                            (int) s.getEntity().getWeight(),
                            s.getRatingPosition(),
                            s.getBoostEssence(),
                            s.getImproveValue(ImproveType.ESSENCE, 1),
                            false,
                            ClientAuth.isPremiumActive(),
                            true,
                            s.getKills(),
                            reviveCount
                        );
                    applicationMobile.onMessage(deadCommand);

                    LocalEvents.snakeDied(false, s.getEntity().getWeight(), s.getLifetimeMs(), s.getEatBoosts(), 0);
                },
                applicationMobile::onEat,
                top10,
                ClientAuth.getUserProfile().league,
                mode,
                maxPlayers,
                botsHelp
        );
        // Order matters here: the game is connected first, then direct time is switched on, and
        // only then is enter requested through Services.game.
        Services.connectLocal(localGame);

        ClientTime.setDirect(true);
        Services.game.enter(null);

        LocalEvents.joinCombat(false, reviveCount);

        Platform.get().startFunnel().gameConnectLocalManual();
    }

    public void removeGame() {
        localGame = null;
    }
}
