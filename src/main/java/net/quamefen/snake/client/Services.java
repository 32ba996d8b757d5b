package net.quamefen.snake.client;

import com.badlogic.gdx.Gdx;

import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.HelloMessage;
import net.quamefen.snake.game.command.UserProfileAware;
import net.quamefen.snake.game.service.Async;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.DebugService;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.FServiceError;
import net.quamefen.snake.game.service.GameService;
import net.quamefen.snake.game.service.PortalService;

/**
 * The client's services. The portal is called over HTTP (the platform posts a serialized
 * FServiceCall to /service/serve); the game is called over the current game socket, which is the
 * game server's WebSocket or, offline, the LocalGame itself.
 */
public class Services {
    public static final PortalService portal = Platform.get().createProxy(PortalService.class, Services::callPortal);
    public static final GameService game = Platform.get().createProxy(GameService.class, Services::callGame);
    public static final DebugService debug = Platform.get().createProxy(DebugService.class, Services::callGame);

    /**
     * The address of the open game server socket; null when none is open or the game is local.
     */
    public static String gameWs;
    private static GameWebSocket gameSocket;
    private static boolean local;

    private Services() {
    }

    public static void connectGame(String url, String gameTicket, Consumer<ConnectionResult> onConnectionResult, Consumer<Object> onMessage, Runnable onDisconnect) {
        disconnectGame();
        gameWs = url;
        gameSocket = Platform.get().openWebSocket(url);
        gameSocket.connect(new HelloMessage(gameTicket), () -> {
        }, onConnectionResult, onMessage, onDisconnect);
    }

    public static void connectLocal(GameWebSocket localGame) {
        disconnectGame();
        gameSocket = localGame;
        local = true;
    }

    public static void disconnectGame() {
        if (gameSocket != null) {
            gameSocket.close();
        }
        gameSocket = null;
        gameWs = null;
        local = false;
    }

    /**
     * Closes a game server connection and leaves a local game as it is.
     */
    public static void disconnectNetworkGame() {
        if (!local) {
            disconnectGame();
        }
    }

    private static Object callGame(String service, String method, Object... args) {
        if (gameSocket != null) {
            gameSocket.send(new FServiceCall(service, method, args));
        } else {
            Debug.log("no game connection for " + service + "." + method);
        }
        return null;
    }

    /**
     * The caller attaches its handlers to the returned Async; the outcome is handed to them on a
     * later frame, so even an answer that comes at once finds them there.
     */
    private static Object callPortal(String service, String method, Object... args) {
        final Async<Object> async = new Async<>();
        Platform.get().executeHttpServiceCall(new FServiceCall(service, method, args), result -> Gdx.app.postRunnable(() -> {
            if (result instanceof FServiceError) {
                onError(async, (FServiceError) result);
            } else {
                if (result instanceof UserProfileAware && ((UserProfileAware) result).getUserProfile() != null) {
                    ClientAuth.update(((UserProfileAware) result).getUserProfile());
                }
                if (async.onResult != null) {
                    async.onResult.accept(result);
                }
            }
        }), (code, message) -> Gdx.app.postRunnable(() -> onError(async, code == 0
                ? new FServiceError(true, message, new Object[0])
                : new FServiceError(true, ClientKnownException.Cause.UNKNOWN_HTTP_ERROR.name(), new Object[]{code, message}))));
        return async;
    }

    /**
     * The caller's handler goes first; an error it leaves unhandled (no handler, or false) goes
     * to the default handling.
     */
    private static void onError(Async<?> async, FServiceError error) {
        if (async.onError == null || !async.onError.apply(error)) {
            handleError(error);
        }
    }

    /**
     * The default handling of a service error: an obsolete client or a banned user is the
     * platform's to handle; any other known error is shown to the user, and an unknown one logged.
     */
    public static void handleError(FServiceError error) {
        Debug.log("service error: " + error);
        if (error.isKnown("OBSOLETE_CLIENT")) {
            Platform.get().handleObsoleteClientError(error);
        } else if (error.isKnown("USER_BANNED")) {
            Platform.get().handleUserBannedError();
        } else if (error.known) {
            Alert.showOk(I18.clientKnown(error));
        }
    }
}
