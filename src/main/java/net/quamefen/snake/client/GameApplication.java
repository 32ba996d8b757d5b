/*
 * Base libGDX application for the snake client: it builds a scene stage for the game world and a
 * UI stage drawn over it, then routes server messages into a per-game GameView. A play request can
 * pass through an optional rewarded video, a server choice and a connection with retries; a
 * DeadUpdate later leads back to the portal, sometimes after an interstitial ad. The static
 * INSTANCE, gameView, Locator.viewScreen and UI.root are state shared with the rest of the client.
 * The required order is create (which ends in afterCreate and reenter, whose success calls start)
 * first, and onDispose last, which tears everything down and clears INSTANCE.
 */
package net.quamefen.snake.client;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Locale;
import java.util.Map;

import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.audio.AudioController;
import net.quamefen.snake.client.payment.PaymentSystemCallback;
import net.quamefen.snake.client.ads.InterstitialManager;
import net.quamefen.snake.client.ads.RewardedVideoManager;
import net.quamefen.snake.client.ads.RewardedVideoStatus;
import net.quamefen.snake.client.controller.DebugDevController;
import net.quamefen.snake.client.controller.DebugProdController;
import net.quamefen.snake.client.controller.FullScreenController;
import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.InputMultiplexerEx;
import net.quamefen.snake.client.ui.common.StageEx;
import net.quamefen.snake.client.ui.portal.PortalMainScreen;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.common.util.TriConsumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FClientInfo;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FEnterPortal;
import net.quamefen.snake.game.command.FLeaveServerResult;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.NoSpaceCommand;
import net.quamefen.snake.game.command.Role;
import net.quamefen.snake.game.command.StartUpdate;

/**
 * Subclasses must supply the view screen factory, the player snake controller and reenter; the
 * other hooks default to no-ops or fixed answers (null advertising id, no party invite, local play
 * refused).
 */
public abstract class GameApplication extends ApplicationAdapter {
    /**
     * Built in create over the UI stage and then the scene stage; its multiTouch flag is switched
     * on in game mode and off in portal mode.
     */
    private InputMultiplexerEx inputMultiplexer;

    private Stage sceneStage;
    private Stage uiStage;

    /**
     * The running game's view, or null when no game is shown; each StartUpdate replaces it, and
     * removeGameView clears it.
     */
    public GameView gameView;

    /**
     * Set at the start of create and cleared at the end of onDispose; connectGame's retries and
     * its message callback go through it rather than through this.
     */
    public static volatile GameApplication INSTANCE;

    public final RewardedVideoManager rewardedVideoManager = new RewardedVideoManager();
    public final InterstitialManager interstitialManager = new InterstitialManager();
    /**
     * League held before the latest game: copied from the profile when play starts and overwritten
     * from the leave-server result when that result carries a league reward, so the
     * congratulations alert can compare old and new league.
     */
    public int previousLeague;
    /**
     * True from the moment a rewarded video is requested until it finishes, fails or is blocked;
     * showAdsAndPlay does nothing while it is set, so repeated play taps cannot stack videos.
     */
    public boolean rewardedVideoActive;
    private AudioController audioController;

    /**
     * Tolerates a null stage because onDispose may run before create has built both stages; the
     * batch is disposed separately from the stage, and any error from the stage's own dispose is
     * swallowed so the rest of the teardown still runs.
     */
    private static void disposeStage(Stage stage) {
        if (stage == null) {
            return;
        }
        stage.getBatch().dispose();
        try {
            stage.dispose();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Without the progress-animation setting a bare Actor is used, so every callback can call
     * remove() without a null check. Only onFinished starts the game, whether or not the video was
     * watched to the end; a failure shows the menu again without playing; a block only clears the
     * flag and the animation. onRewarded sets currentGameRewarded, which play then passes to
     * ServerChooser.
     */
    private void doShowRewardedVideoAndPlay(PlayType playType, String partyId) {
        Actor loadingAnimation = SharedConfig.i().showProgressAnimationAfterPlayButtonClickedBeforeAd
                ? UI.showLoadingAnimation()
                : new Actor();
        rewardedVideoActive = true;
        rewardedVideoManager.show("BeforeGame", new AdCallback() {
            @Override
            public void onOpened() {
                loadingAnimation.remove();
                Locator.viewScreen.setVisible(false);
            }

            @Override
            public void onFinished(boolean completed) {
                loadingAnimation.remove();
                Locator.viewScreen.setVisible(true);
                rewardedVideoActive = false;
                play(playType, partyId);
            }

            @Override
            public void onFailedToShow(int reason) {
                Debug.log("onFailedToShow: " + reason);
                loadingAnimation.remove();
                Locator.viewScreen.setVisible(true);
                rewardedVideoActive = false;
            }

            @Override
            public void onBlocked() {
                loadingAnimation.remove();
                rewardedVideoActive = false;
            }

            @Override
            public void onRewarded() {
                GameApplicationState.currentGameRewarded = true;
            }
        });
    }

    /**
     * Screen size comes from the display mode of the current monitor, viewport size from the
     * current window; platform, versions, connection type and languages come from Platform.
     */
    public static FClientInfo getClientInfo() {
        FClientInfo info = new FClientInfo();
        Graphics.DisplayMode displayMode = Gdx.graphics.getDisplayMode(Gdx.graphics.getMonitor());
        info.screenWidth = displayMode.width;
        info.screenHeight = displayMode.height;
        info.viewportWidth = Gdx.graphics.getWidth();
        info.viewportHeight = Gdx.graphics.getHeight();
        info.clientPlatform = Platform.get().getPlatformType();
        info.clientPlatformVersion = Platform.get().getPlatformVersion();
        info.clientVersion = Platform.get().getClientBuild();
        info.clientConnectionType = Platform.get().getInternetConnectionType();
        info.languages = Platform.get().getLanguages();
        return info;
    }

    /**
     * Last step of create; the default enters the portal through reenter.
     */
    public void afterCreate() {
        reenter();
    }

    /**
     * The game's music and sounds, loaded on first use (SnakeSound, the sound settings).
     */
    public AudioController getAudioController() {
        // Created and initialised on the first call only; onDispose disposes it and sets it back
        // to null, so a later call would build a fresh one.
        if (audioController == null) {
            audioController = new AudioController();
            audioController.init();
        }
        return audioController;
    }

    public RewardedVideoManager getRewardedVideoManager() {
        return rewardedVideoManager;
    }

    public abstract Locator.ViewScreenFactory createViewScreenFactory();

    public abstract PlayerSnakeController createPlayerSnakeController(Camera camera);

    /**
     * Reached from the payment callback installed in start, and only for TYPE_SUCCESS; the default
     * runs the supplied refresh at once.
     */
    public void afterPurchaseSuccess(String productId, Runnable doPurchase) {
        doPurchase.run();
    }

    /**
     * Resets the chosen server region before playing and passes the profile nickname as play's
     * second argument.
     */
    public void playDefault(PlayType playType) {
        ServerChooser.resetRegion();
        play(playType, ClientAuth.getUserProfile().nickname);
    }

    public void playWithNickname(PlayType playType, String nickname) {
        play(playType, nickname);
    }

    /**
     * Connects to data.serverWsUrl with the game ticket; every message goes to INSTANCE.onMessage,
     * and a connection failure shows the menu and banners again. onCommandsHandled is called once
     * for each final outcome but not for a result that is retried. Example: with
     * serverConnectAttempts = 3, a repeatedly failing connect is tried with attemptsLeft 3, 2, 1
     * and 0, four tries in all, before giving up.
     */
    public void connectGame(boolean reconnect, FEnterGame data, Consumer<ConnectionResult> onCommandsHandled, Runnable onFailRestart, int attemptsLeft) {
        Debug.log("connectGame: " + data.serverWsUrl + " attemptsLeft: " + attemptsLeft);
        Services.connectGame(data.serverWsUrl, data.gameTicket, result -> {
            // cases follow the declaration order of ConnectionResult
            switch (result.ordinal()) {
                // In reconnect mode this result leaves the server so the same game can be entered
                // again; on a first connect it shows the obsolete-client alert, which closes the
                // app.
                case 0:
                    onCommandsHandled.accept(result);
                    if (reconnect) {
                        // will reconnect with same game
                        Services.disconnectGame();
                        leaveServerReconnect();
                    } else {
                        Alert.showOk(I18.get("ClientKnown.OBSOLETE_CLIENT"), Platform.CLOSE_APP);
                    }
                    break;
                case 1:
                    Services.disconnectGame();
                    // Each retry disconnects first and counts attemptsLeft down, so the recursion
                    // stops at zero.
                    if (attemptsLeft > 0) {
                        INSTANCE.connectGame(reconnect, data, onCommandsHandled, onFailRestart, attemptsLeft - 1);
                    } else {
                        onCommandsHandled.accept(result);
                        if (reconnect) {
                            // will reconnect with same game
                            leaveServerReconnect();
                        } else {
                            // OK runs onFailRestart (in play, the same play again), Cancel reopens
                            // the last screen.
                            Alert.showOkCancel(I18.get("SERVER_CAN_NOT_CONNECT"), onFailRestart, Locator::openLast);
                        }
                    }
                    break;
                // Leaves the server whether or not this is a reconnect.
                case 4:
                    onCommandsHandled.accept(result);
                    // will reconnect
                    Services.disconnectGame();
                    leaveServerReconnect();
                    break;
                // Both results get the same no-party alert with the same restart and cancel
                // actions.
                case 5:
                case 6:
                    onCommandsHandled.accept(result);
                    Alert.showOkCancel(I18.get("SERVER_NO_PARTY"), onFailRestart, Locator::openLast);
                    break;
                // Sends the enter command signed with the current shared config signature; the
                // game itself starts later, when a StartUpdate arrives in onMessage.
                case 2:
                    onCommandsHandled.accept(result);
                    Services.game.enter(SharedConfig.signed().signature);
                    break;
                // Ordinal 3 and any other result not listed end here, with the enum name shown as
                // the alert text.
                default:
                    onCommandsHandled.accept(result);
                    // unexpected result
                    Alert.showOk(result.name());
            }
        }, INSTANCE::onMessage, () -> onFailedToConnectGame(INSTANCE));
    }

    @Override
    public void create() {
        Debug.log("GameApplication.create()");
        // INSTANCE is assigned before anything else because connectGame and later callbacks reach
        // the application through it.
        GameApplication.INSTANCE = this;

        Locator.viewFactory = createViewScreenFactory();

        TooltipManager.getInstance().initialTime = 0.35f;
        TooltipManager.getInstance().subsequentTime = 0.35f;
        TooltipManager.getInstance().animations = false;
        TooltipManager.getInstance().hideAll();

        // Each stage gets its own batch sized for 5000 sprites, disposed later by disposeStage.
        sceneStage = new StageEx(createSceneViewport(), new SpriteBatch(5000), false);
        StageEx uiStageEx = new StageEx(createUiViewport(), new SpriteBatch(5000), true);
        uiStage = uiStageEx;
        inputMultiplexer = new InputMultiplexerEx(uiStageEx, sceneStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        UI.root = Box.box().fillParent();
        Locator.viewScreen = Box.box().fillParent();

        uiStage.addListener(new FullScreenController());

        // Scene2d draws children in insertion order, so UI.root, added after viewScreen, is drawn
        // above it.
        uiStage.addActor(Locator.viewScreen);
        uiStage.addActor(UI.root);

        afterCreate();
    }

    /**
     * Override point; both viewports default to ScreenViewport, and resize then sets the scene
     * camera's world size itself.
     */
    public Viewport createSceneViewport() {
        return new ScreenViewport();
    }

    public Viewport createUiViewport() {
        return new ScreenViewport();
    }

    @Override
    public void dispose() {
        Debug.log("GameApplication.dispose()");
        onDispose();
    }

    /**
     * The input processor is cleared before the stages are disposed, so no events reach disposed
     * stages. Stages, UI roots and Locator fields are set to null afterwards, which makes render
     * return early. INSTANCE is cleared last.
     */
    public void onDispose() {
        if (audioController != null) {
            audioController.dispose();
            audioController = null;
        }
        interstitialManager.dispose();
        rewardedVideoManager.dispose();
        if (inputMultiplexer != null) {
            inputMultiplexer.clear();
        }
        Gdx.input.setInputProcessor(null);
        Platform.get().getPaymentSystemManager().dispose();
        Platform.get().cancelAllTimers();
        disposeStage(sceneStage);
        sceneStage = null;
        disposeStage(uiStage);
        uiStage = null;
        if (UI.root != null) {
            UI.root.clear();
            UI.root = null;
        }
        if (Locator.viewScreen != null) {
            Locator.viewScreen.clear();
            Locator.viewScreen = null;
        }
        Locator.viewFactory = null;
        INSTANCE = null;
    }

    /**
     * result is null when leaving the server failed, and league data is then left unchanged.
     * League fields are copied into dead only when the reward is positive, because
     * onDeadUpdateReceived uses that reward to decide on the congratulations alert. The main view
     * is opened hidden and revealed later by showPortalAfterGame or showBackgroundBeforeAd. The
     * play type only names the interstitial placement.
     */
    public void doLeaveGame(FLeaveServerResult result, DeadUpdate dead, GameView gameView, Boolean revived) {
        if (result != null && result.pixel != null) {
            Platform.get().showPixel(result.pixel);
        }
        if (result != null) {
            FUserProfile userProfile = result.userProfile;
            int leagueReward = userProfile.leagueReward;
            if (leagueReward > 0) {
                previousLeague = userProfile.prevLeague;
                dead.league = userProfile.league;
                dead.leagueReward = leagueReward;
                dead.ratingPosition = userProfile.lastTopPosition;
            }
        }
        PlayType playType = dead.local
                ? PlayType.PLAY_LOCAL
                : dead.partyGame
                ? PlayType.PLAY_WITH_FRIEND
                : PlayType.PLAY;

        final PortalMainScreen portalView = openMainView(dead);
        portalView.setVisible(false);
        // No interstitial after a revive, with premium active, or when none can be shown; the
        // portal then appears after a one-second delay with the bonus vote shown and the unblock
        // timeout on.
        if (revived || dead.premiumActive || !interstitialManager.canShow()) {
            if (dead.premiumActive) {
                Debug.log("Skip interstitial: premium active");
            }
            // The delays are actions on gameView, so they advance only through that actor's act()
            // calls on its stage.
            gameView.addAction(Actions.sequence(Actions.delay(1), new Action() {
                @Override
                public boolean act(float delta) {
                    showPortalAfterGame(portalView, gameView, true, true, dead);
                    return true;
                }
            }));
        } else {
            // Config gives milliseconds; for example 1500 becomes a 1.5 s background fade-in
            // before the ad is requested.
            final float delayBeforeAdSec = SharedConfig.i().backgroundFadeInBeforeAdTimeout / 1000f;
            showBackgroundBeforeAd(portalView, delayBeforeAdSec);
            gameView.addAction(Actions.sequence(Actions.delay(delayBeforeAdSec), new Action() {
                @Override
                public boolean act(float delta) {
                    interstitialManager.show(playType.name(), new AdCallback() {
                        private boolean adOpened;

                        @Override
                        public void onOpened() {
                            gameView.changeVisible(false);
                            adOpened = true;
                        }

                        @Override
                        public void onFinished(boolean completed) {
                            gameView.changeVisible(true);
                            // The bonus vote is shown only when the ad never opened; the next
                            // interstitial is loaded only after this one has finished.
                            showPortalAfterGame(portalView, gameView, !adOpened, false, dead);
                            interstitialManager.load();
                        }

                        @Override
                        public void onFailedToShow(int reason) {
                            Debug.log("onFailedToShow: " + reason);
                            showPortalAfterGame(portalView, gameView, false, false, dead);
                        }

                        @Override
                        public void onBlocked() {
                            showPortalAfterGame(portalView, gameView, false, false, dead);
                        }
                    });
                    return true;
                }
            }));
        }

        // Runs at once, before either delayed action fires.
        gameView.onUnload();
    }

    private void showBackgroundBeforeAd(PortalMainScreen portalView, float delaySec) {
        portalView.setVisible(true);
        portalView.showBackgroundBeforeAd(delaySec);
    }

    /**
     * The first callback shows any league reward alert, the second finishes the game view.
     */
    private void showPortalAfterGame(PortalMainScreen portalView, GameView gameView, boolean showBonusVote, boolean unblockAfterTimeout, DeadUpdate dead) {
        portalView.setVisible(true);
        portalView.showPortalAfterGame(showBonusVote, unblockAfterTimeout, () -> onDeadUpdateReceived(dead), () -> {
            gameView.finishGame(false);
        });
    }

    /**
     * Acts only on a positive leagueReward, which doLeaveGame fills in from the leave result; the
     * server is told that the dialog was shown, and the reply is not awaited.
     */
    public void onDeadUpdateReceived(DeadUpdate dead) {
        int reward = dead.leagueReward;
        if (reward > 0) {
            Locator.showNextLeagueCongratsAlert(dead.league, previousLeague, reward);
            Services.portal.leagueRewardDialogShown().silent();
        }
    }

    public Stage getSceneStage() {
        return sceneStage;
    }

    public Stage getUiStage() {
        return uiStage;
    }

    /**
     * A non-null config means an unfinished game to rejoin, so connectGame runs in reconnect mode
     * with empty callbacks; otherwise the main view is opened unless it is already open.
     */
    public void handleReconnect(FEnterGame config) {
        if (config != null) {
            connectGame(true, config, result -> {
            }, Lambdas.EMPTY_RUNNABLE, SharedConfig.i().serverConnectAttempts);
        } else if (!Locator.isMainScreenOpen()) {
            openMainView(null);
        }
    }

    /**
     * Dev mode gets both debug controllers; a SUPPORT role without dev mode gets only the prod
     * controller. Both callbacks are empty.
     */
    public void initDebug() {
        if (ClientAuth.getUserProfile().devMode) {
            uiStage.addListener(new DebugDevController(role -> {
            }));
        }
        if (ClientAuth.getUserProfile().devMode || ClientAuth.getUserProfile().role.hasRights(Role.SUPPORT)) {
            uiStage.addListener(new DebugProdController(sceneStage, uiStage, success -> {
            }));
        }
    }

    public boolean isGameViewOpen() {
        // False after a DeadUpdate, because onMessage marks the view finished before the leave
        // flow begins.
        return gameView != null && gameView.hasParent() && !gameView.isFinished();
    }

    /**
     * Local games skip the server; otherwise doLeaveGame runs on both success and failure, with a
     * null result on failure.
     */
    public void leaveGame(DeadUpdate dead, GameView gameView, Boolean revived) {
        if (dead.local) {
            doLeaveGameLocal(dead, gameView, revived);
        } else {
            Services.portal.leaveServer(dead.registrationTicket).handle((result, failure) -> doLeaveGame(result, dead, gameView, revived));
        }
    }

    /**
     * No-op by default; subclasses with local play override it.
     */
    public void doLeaveGameLocal(DeadUpdate dead, GameView gameView, Boolean revived) {
    }

    /**
     * Leaves without a registration ticket and ignores the outcome.
     */
    private static void leaveServerReconnect() {
        Services.portal.leaveServer(null).handle((result, failure) -> {
        });
    }

    private void onFailedToConnectGame() {
        Locator.viewScreen.setVisible(true);
        Platform.get().getBannersManager().requestVisibility(true);
    }

    /**
     * Static entry used by connectGame's failure lambda to reach the private instance method
     * through INSTANCE.
     */
    public static void onFailedToConnectGame(GameApplication application) {
        application.onFailedToConnectGame();
    }

    public void onGameViewAdded() {
        Locator.viewScreen.setVisible(true);
    }

    /**
     * The portal frame rate is restored only when a shared config is assigned; banners are asked
     * to show again.
     */
    public void onGameViewRemoved() {
        if (SharedConfig.isAssigned()) {
            updateFps(SharedConfig.i().portalFps);
        }
        Platform.get().getBannersManager().requestVisibility(true);
    }

    /**
     * Messages are checked in this order: signed config, no space, death, start; anything else
     * goes to the current game view, or is dropped when there is none.
     */
    public void onMessage(Object value) {
        if (value instanceof Signed) {
            if (((Signed<?>) value).value instanceof SharedConfigMeta) {
                // Only signed SharedConfigMeta payloads are applied; other signed values are
                // ignored.
                onSharedConfigChange((Signed<SharedConfigMeta>) value);
            }
        } else if (value instanceof NoSpaceCommand) {
            // Yes retries play, as a friend game if the profile has a current party id; No reopens
            // the last screen. The disconnect runs at once, not after the answer.
            Alert.showYesNo(I18.get("SERVER_NO_SPACE"), () -> play(ClientAuth.getUserProfile().currentPartyId != null ? PlayType.PLAY_WITH_FRIEND : PlayType.PLAY, ClientAuth.getUserProfile().nickname), Locator::openLast);
            Services.disconnectGame();
        } else if (value instanceof DeadUpdate) {
            DeadUpdate dead = (DeadUpdate) value;
            if (gameView != null) {
                // Marked finished before leaving so isGameViewOpen reports false during the leave
                // flow.
                gameView.setFinished(true);
            }
            if (dead.pixel != null) {
                Platform.get().showPixel(dead.pixel);
            }
            if (gameView != null) {
                reviveOrLeaveGame(dead, gameView);
            }
            // Switches to portal mode even when no game view existed.
            switchToPortalMode();
        } else if (value instanceof StartUpdate) {
            StartUpdate startUpdate = (StartUpdate) value;
            removeGameView();
            // The camera is reset to the origin so the new game does not start at the last game's
            // position.
            sceneStage.getCamera().position.x = 0;
            sceneStage.getCamera().position.y = 0;
            gameView = new GameView(sceneStage, uiStage, startUpdate.playerSnakeId);
            final PlayerSnakeController playerSnakeController = createPlayerSnakeController(sceneStage.getCamera());
            gameView.setPlayerSnakeController(playerSnakeController);
            // The view receives the StartUpdate before it is added to the stage.
            gameView.onMessage(startUpdate);
            // Stage.clear removes the previous actors and the root's listeners, so the old snake
            // controller is gone before the new one is added.
            sceneStage.clear();
            sceneStage.addActor(gameView);
            sceneStage.addListener(playerSnakeController);
            uiStage.unfocusAll();
            sceneStage.unfocusAll();
            onGameViewAdded();
            switchToGameMode();
        } else if (gameView != null) {
            gameView.onMessage(value);
        }
    }

    public void onSharedConfigChange(Signed<SharedConfigMeta> config) {
        SharedConfig.assign(config);
    }

    /**
     * Non-premium users get a banner refresh; the party invite flag is passed only for a logged-in
     * role.
     */
    public PortalMainScreen openMainView(DeadUpdate dead) {
        Debug.log("Locator.openMain() from openMainView");
        if (!ClientAuth.isPremiumActive()) {
            Platform.get().getBannersManager().refresh();
        }
        return Locator.openMain(hasPartyInvite() && ClientAuth.getUserProfile().role.loggedIn(), dead);
    }

    /**
     * Does nothing until a shared config is assigned; notifications are enabled only when a user
     * profile exists, and resume disables them again.
     */
    @Override
    public void pause() {
        if (SharedConfig.isAssigned()) {
            GiftBoosters.get().onPause();
            if (ClientAuth.hasUserProfile()) {
                Platform.get().setNotificationEnabled(true);
            }
        }
    }

    private void play(PlayType playType, String partyId) {
        // The full-screen loading animation becomes the play button wrapper that play removes once
        // the outcome is known.
        play(playType, partyId, UI.showLoadingAnimationWithSolidBg());
    }

    /**
     * The old game view and network game are torn down and viewScreen is hidden before a server is
     * chosen. On a server config the frame rate and banners switch to game mode first; after
     * connecting, the wrapper is removed and viewScreen shown again unless the result is OK. After
     * OK it stays hidden until a StartUpdate calls onGameViewAdded. A failed connection can
     * restart the same play through onFailRestart.
     */
    public void play(PlayType playType, String partyId, final Actor playBtnWrapper) {
        previousLeague = ClientAuth.getUserProfile().league;
        removeGameView();
        Services.disconnectNetworkGame();
        Locator.viewScreen.setVisible(false);
        if (playType == PlayType.PLAY_LOCAL) {
            playLocal(partyId, playBtnWrapper);
            return;
        }
        ServerChooser.chooseServerAndStartPlay(
                playType == PlayType.PLAY_WITH_FRIEND,
                partyId,
                ClientAuth.getUserProfile().skinId,
                GameApplicationState.currentGameRewarded,
                config -> {
                    updateFps(0);
                    Platform.get().getBannersManager().switchToGameMode();
                    connectGame(false, config, result -> {
                        playBtnWrapper.remove();
                        if (result != ConnectionResult.OK) {
                            Locator.viewScreen.setVisible(true);
                        }
                    }, () -> play(playType, partyId), SharedConfig.i().serverConnectAttempts);
                }, error -> {
                    // The server could not be chosen or the play not started: the menu comes back
                    // and the error takes the default handling.
                    playBtnWrapper.remove();
                    Locator.viewScreen.setVisible(true);
                    return false;
                });
    }

    public static String EXTRA_LIFE_FOREVER_PRODUCT_ID = "extra-life";

    /**
     * Default has no advertising id.
     */
    public String getAdvertisingId() {
        return null;
    }

    /**
     * Each part is optional: a null i18 map or shared config leaves the current one in place.
     */
    public static void initConfig(FEnterPortal config) {
        Signed<Map<String, String>> signedI18 = config.i18;
        if (signedI18 != null) {
            I18.init(signedI18.value);
        }
        Signed<SharedConfigMeta> signedSharedConfig = config.sharedConfig;
        if (signedSharedConfig != null) {
            SharedConfig.assign(signedSharedConfig);
        }
    }

    public boolean hasPartyInvite() {
        return false;
    }

    public String resetPartyInvite() {
        return null;
    }

    /**
     * Default for platforms without local play: removes the wrapper and offers a way back to the
     * main screen.
     */
    public void playLocal(String partyId, Actor playBtnWrapper) {
        playBtnWrapper.remove();
        Alert.showOk("Not available in web version", Locator::openMain);
    }

    public void reenter() {
        // The default success callback is start.
        reenter(this::start);
    }

    public abstract void reenter(TriConsumer<FUserProfile, FEnterGame, Long> onSuccess);

    /**
     * onGameViewRemoved runs only when a view was actually removed.
     */
    public void removeGameView() {
        if (gameView != null) {
            gameView.remove();
            gameView = null;
            onGameViewRemoved();
        }
    }

    @Override
    public void render() {
        // Stages are null before create and after onDispose.
        if (uiStage == null || sceneStage == null) {
            return;
        }
        uiStage.act();
        sceneStage.act();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The scene is drawn before the UI so the UI appears on top.
        sceneStage.draw();
        uiStage.draw();
    }

    /**
     * The UI camera is centred and the scene camera is not. The world is fitted into 800 by 800
     * units over the window width minus the banners (at least 100 pixels), then widened to the
     * full window. Example: 1280x720 with 280 px of banners gives 1000 px, fit scale 0.8, 800
     * units, camera 1280/1000*800 = 1024 by 576. Without banners it is 800 by 450; portrait
     * 720x1280 gives 450 by 800.
     */
    @Override
    public void resize(int width, int height) {
        Platform.get().log("Resize to " + width + "x" + height);
        uiStage.getViewport().update(width, height, true);
        sceneStage.getViewport().update(width, height, false);
        float viewportWidth = Math.max(100, width - Platform.get().getBannersManager().getBannersTotalWidth());
        float viewportHeight = height;
        Vector2 cameraSize = Scaling.fit.apply(viewportWidth, viewportHeight, 800f, 800f);
        sceneStage.getCamera().viewportWidth = width / viewportWidth * cameraSize.x;
        sceneStage.getCamera().viewportHeight = sceneStage.getCamera().viewportWidth * height / width;

        if (gameView != null) {
            gameView.onResize();
        }
    }

    @Override
    public void resume() {
        if (SharedConfig.isAssigned()) {
            GiftBoosters.get().onResume();
            Platform.get().setNotificationEnabled(false);
        }
    }

    /**
     * Always leaves and never revives; subclasses can override it.
     */
    public void reviveOrLeaveGame(final DeadUpdate dead, final GameView gameView) {
        leaveGame(dead, gameView, false);
    }

    /**
     * Resets the rewarded flag for the new game, hides banners and records the analytics event and
     * funnel step before any ad decision. A rewarded video is tried only when the profile allows
     * it and the platform is listed in the config. If a video is still loading and the config
     * timeout is positive, the game waits with a loading animation, then plays with or without the
     * video. Otherwise play starts at once, and NOT_READY is reported only when no ad object
     * exists.
     */
    public void showAdsAndPlay(PlayType playType, String partyId) {
        if (rewardedVideoActive) {
            return;
        }
        GameApplicationState.currentGameRewarded = false;
        Platform.get().getBannersManager().requestVisibility(false);
        Platform.get().sendGoogleAnalyticsEvent(playType.name().toLowerCase(Locale.ROOT), "main");
        if (PlayType.PLAY_LOCAL == playType) {
            Platform.get().startFunnel().playLocal(partyId);
        } else {
            Platform.get().startFunnel().play(partyId);
        }
        if (ClientAuth.getUserProfile().showRewardedVideo && SharedConfig.i().rewardedVideoBeforeGame.contains(Platform.get().getPlatformType())) {
            if (!rewardedVideoManager.canShow() && !rewardedVideoManager.isLoading()) {
                rewardedVideoManager.load();
            }
            if (rewardedVideoManager.canShow()) {
                showRewardedVideoAndPlay(playType, partyId);
            } else if (rewardedVideoManager.isLoading() && SharedConfig.i().rewardedVideoBeforeGameLoadTimeout > 0) {
                final Actor loadingAnimation = UI.showLoadingAnimation();
                waitForRewardedVideoLoaded(0, SharedConfig.i().rewardedVideoBeforeGameLoadTimeout, () -> {
                    loadingAnimation.remove();
                    showRewardedVideoAndPlay(playType, partyId);
                }, () -> {
                    loadingAnimation.remove();
                    rewardedVideoManager.sendStatus(RewardedVideoStatus.USER_PLAY_NO_VIDEO, "NOT_READY");
                    play(playType, partyId);
                });
            } else {
                if (rewardedVideoManager.getCurrentAd() == null) {
                    rewardedVideoManager.sendStatus(RewardedVideoStatus.USER_PLAY_NO_VIDEO, "NOT_READY");
                }
                play(playType, partyId);
            }
        } else {
            play(playType, partyId);
        }
    }

    /**
     * Asks the user first: refusing plays without a video, accepting shows it; each choice is
     * reported with its status.
     */
    private void showRewardedVideoAndPlay(PlayType playType, String partyId) {
        rewardedVideoManager.sendStatus(RewardedVideoStatus.USER_PLAY, "");
        Locator.createRewardedVideoRequestView(
                () -> {
                    rewardedVideoManager.sendStatus(RewardedVideoStatus.USER_REFUSED, "");
                    play(playType, partyId);
                },
                () -> {
                    rewardedVideoManager.sendStatus(RewardedVideoStatus.USER_OPEN, "");
                    doShowRewardedVideoAndPlay(playType, partyId);
                }
        ).show();
    }

    /**
     * ClientAuth is updated before initDebug and handleReconnect, both of which read the profile.
     * Lives refill runs on a non-stacking timer with an argument of 30. A pending game is rejoined
     * before both ad types start loading.
     */
    public void start(FUserProfile profile, FEnterGame connectGameConfig, long timeShiftOnClient) {
        if (SharedConfig.isAssigned()) {
            updateFps(SharedConfig.i().portalFps);
        }
        ClientAuth.update(profile, timeShiftOnClient);
        initDebug();
        Platform.get().getPaymentSystemManager().initPaymentSystem((type, productId, refresh) -> {
            if (PaymentSystemCallback.TYPE_SUCCESS.equals(type)) {
                afterPurchaseSuccess(productId, refresh);
            }
        });
        Platform.get().scheduleNonStackingTimer(() -> Services.portal.refillLives().silent(), 30);
        handleReconnect(connectGameConfig);
        interstitialManager.load();
        rewardedVideoManager.load();
        GiftBoosters.get().onResume();
        Platform.get().setNotificationEnabled(false);
        Platform.get().startFunnel().enterPortalSuccess(profile);
        Platform.get().getBannersManager().requestVisibility(true);
    }

    // fps = 0 when game is running
    public void updateFps(int fps) {
    }

    /**
     * resize runs again because switching banners to game mode can change their width, which the
     * scene camera depends on; multi-touch is turned on for game controls.
     */
    public void switchToGameMode() {
        updateFps(0);
        Platform.get().getBannersManager().switchToGameMode();
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (!ClientAuth.isPremiumActive()) {
            Platform.get().getBannersManager().refresh();
        }
        inputMultiplexer.multiTouch = true;
        Platform.get().onGameStarted();
    }

    /**
     * Counterpart of switchToGameMode; the frame rate is not changed here but in
     * onGameViewRemoved.
     */
    public void switchToPortalMode() {
        Platform.get().getBannersManager().switchToPortalMode();
        inputMultiplexer.multiTouch = false;
        Platform.get().onGameFinished();
    }

    /**
     * Polls every 0.5 s: the first tick (attempt 0) discards any current ad and reloads; each
     * later tick either plays when the video is ready or gives up once 500 ms times attempt
     * reaches the timeout. Example: with timeoutMs = 3000, ticks at attempts 0 to 5 keep waiting
     * and attempt 6, about 3.5 s after the call, runs onTimeout.
     */
    public void waitForRewardedVideoLoaded(int attempt, long timeoutMs, Runnable onLoaded, Runnable onTimeout) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (rewardedVideoManager.canShow()) {
                    onLoaded.run();
                } else if (500L * attempt >= timeoutMs) {
                    onTimeout.run();
                } else {
                    if (attempt == 0) {
                        // reset
                        if (rewardedVideoManager.getCurrentAd() != null) {
                            rewardedVideoManager.dispose();
                        }
                        rewardedVideoManager.load();
                    }
                    waitForRewardedVideoLoaded(attempt + 1, timeoutMs, onLoaded, onTimeout);
                }
            }
        }, 500f / 1000f);
    }

    /**
     * The name serves as the interstitial placement, and in lower case as the analytics action;
     * PLAY_LOCAL goes to playLocal and PLAY_WITH_FRIEND sets ServerChooser's friend flag.
     */
    public enum PlayType {
        PLAY,
        PLAY_WITH_FRIEND,
        PLAY_LOCAL
    }
}
