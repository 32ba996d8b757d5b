/*
 * Chooses a game server by network race and starts play on it. The region is resolved first and
 * cached in a static field until resetRegion, then the region's servers are fetched and raced the
 * same way, and the winning server name goes to startPlay together with the current gift booster.
 * Errors from each service call and the race go to the caller's error handler.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import net.quamefen.snake.game.service.ClientKnownException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.service.FServiceError;

public class ServerChooser {
    /**
     * Cached winner of the region race; null means the next chooseServer will race again.
     */
    private static String region;

    public static void chooseServer(boolean useKeyboard, Consumer<String> result, Function<FServiceError, Boolean> errorHandler) {
        discoverRegion(region -> Services.portal.getServers(region, useKeyboard).handle(servers -> _lambda$null$2(result, errorHandler, servers), errorHandler), errorHandler);
    }

    public static void chooseServerAndStartPlay(boolean useKeyboard, String nameParams, byte encodeSettingsMask, boolean forceLogin,
                                                Consumer<FEnterGame> onSuccess, Function<FServiceError, Boolean> onFailure) {
        // Dev-mode or support users holding left Shift type the server name instead of racing.
        if ((ClientAuth.getUserProfile().devMode || ClientAuth.getUserProfile().role.hasRights(Role.SUPPORT)) && Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
            Alert.showPrompt("Server:", "", server -> startPlay(server, useKeyboard, nameParams, encodeSettingsMask, null, forceLogin, onSuccess, onFailure));
        } else {
            chooseServer(useKeyboard, server -> startPlay(server, useKeyboard, nameParams, encodeSettingsMask, null, forceLogin, onSuccess, onFailure), onFailure);
        }
    }

    private static void discoverRegion(Consumer<String> region, Function<FServiceError, Boolean> errorHandler) {
        if (ServerChooser.region != null) {
            region.accept(ServerChooser.region);
            return;
        }

        // Regions are raced like servers, by opening a websocket to each one.
        Services.portal.getRegions().handle(regions -> findFastestConnected("region", regions, result -> {
            Debug.log("region: " + result);
            ServerChooser.region = result;
            region.accept(result);
        }, errorHandler), errorHandler);
    }

    private static void findFastestConnected(String type, Map<String, String> endpoints, Consumer<String> onSuccess, Function<FServiceError, Boolean> onFailure) {
        // One-element array so the lambdas below can share and change the flag.
        boolean[] resolved = new boolean[]{false};

        // Copy of the names that is drained by random picks while the probes are started.
        List<String> endpointList = new ArrayList<String>(endpoints.keySet());
        // Names whose probes have not failed yet; the error callback removes from it.
        List<String> allRegions = new ArrayList<String>(endpointList);

        if (endpointList.isEmpty()) {
            onFailure.apply(new FServiceError(true, ClientKnownException.Cause.CAN_NOT_CHOOSE_SERVER.name(), new Object[0]));
            return;
        }

        // Opens a connection to every endpoint, in random order, without waiting. An empty map
        // is reported as a failure above.
        while (!endpointList.isEmpty()) {
            // Math.random() is below 1, so the index is always within the list.
            String endpointName = endpointList.remove((int) (Math.random() * endpointList.size()));
            String url = endpoints.get(endpointName);
            GameWebSocket socket = Platform.get().openWebSocket(url);
            Debug.log("ServerChooser: checking " + type + ", server=" + endpointName + ", url=" + url);

            long start = System.currentTimeMillis();
            socket.connect(null, () -> {
                // The first endpoint to open wins; every probe is closed once it has opened.
                socket.close();
                if (!resolved[0]) {
                    resolved[0] = true;
                    Debug.log(type + " " + endpointName + " " + (System.currentTimeMillis() - start) + "ms");
                    onSuccess.accept(endpointName);
                }
            }, result -> {
                // Fails only when no endpoint is left to open.
                allRegions.remove(endpointName);
                if (allRegions.isEmpty()) {
                    onFailure.apply(new FServiceError(true, ClientKnownException.Cause.CAN_NOT_CHOOSE_SERVER.name(), new Object[0]));
                }
            }, Lambdas.emptyConsumer(), Lambdas.EMPTY_RUNNABLE);
        }
    }

    /**
     * Races the servers of one region with the caller's result and error handlers.
     */
    public static void _lambda$null$2(Consumer<String> onResult, Function<FServiceError, Boolean> onError, Map<String, String> servers) {
        findFastestConnected("server", servers, onResult, onError);
    }

    public static void _lambda$null$4(String server, boolean useKeyboard, String nameParams, byte encodeSettingsMask, boolean forceLogin,
                                      Consumer<FEnterGame> onSuccess, Function<FServiceError, Boolean> onFailure, String wsUrl) {
        // Same as the chooser paths, but passes an explicit wsUrl where those pass null.
        startPlay(server, useKeyboard, nameParams, encodeSettingsMask, wsUrl, forceLogin, onSuccess, onFailure);
    }

    /**
     * Forces the next chooseServer to race the regions again.
     */
    public static void resetRegion() {
        region = null;
    }

    private static void startPlay(String server, boolean useKeyboard, String nameParams, byte encodeSettingsMask, String wsUrl, boolean forceLogin,
                                  Consumer<FEnterGame> onSuccess, Function<FServiceError, Boolean> onFailure) {

        FoodSkin giftBoosterId = GiftBoosters.get().getCurrentBooster();
        // Remaining booster time, cut to whole units; it is 0 when no booster has started yet.
        long giftBoosterDuration = (long) GiftBoosters.get().getCurrentBoosterTtl();
        Services.portal.startPlay(server, useKeyboard, nameParams, encodeSettingsMask, wsUrl,
                GameApplication.INSTANCE.getAdvertisingId(), giftBoosterId, giftBoosterDuration, forceLogin, Platform.get().getGamePanelSetting())
                .handle(onSuccess, onFailure);
    }
}
