/*
 * Mobile client application that drives the game's lifecycle: it clears and rebuilds static
 * resources on create, pauses and resumes the game clock, picks a touch or tilt control scheme,
 * and scales the UI to fit the device's safe area. Entering the portal applies cached translations
 * and config first, then stores what the server returns. If the portal cannot be reached, it falls
 * back to the locally saved profile. After a death it may offer a revive, paid for by a rewarded
 * video, that restarts a local game or reconnects to a server. Flags in GameApplicationState are
 * shared between callbacks: reenterInProgress, reviveInProgress and reviveRewarded. Settings live
 * in MobileSettings.INSTANCE.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import net.quamefen.snake.common.util.Lambdas;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.GameApplicationState;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ServerChooser;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.ads.AdCallback;
import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerAccelerometer;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerArrow;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerClassic;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerJoystick;
import net.quamefen.snake.client.mobile.ui.ShadersMobile;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.view.MobileViewScreenFactory;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.client.view.SnakeView;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.common.util.TriConsumer;
import net.quamefen.snake.config.game.PlatformType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.engine.client.asset.Asset;
import net.quamefen.snake.engine.client.asset.AtlasReader;
import net.quamefen.snake.engine.client.boxlayout.Insets;
import net.quamefen.snake.engine.client.util.PixmapCache;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FEnterGame;
import net.quamefen.snake.game.command.FEnterPortalSession;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.service.ClientKnownException;
import net.quamefen.snake.game.service.FServiceError;

/**
 * Abstract base for the platform-specific apps; subclasses must supply loginOrRegister and
 * showMainView, and may override the no-op or false defaults below.
 */
public abstract class GameApplicationMobile extends GameApplication {
    /**
     * Given every DeadUpdate in onDeadUpdateReceived; whether it showed its prompt decides if a
     * save-progress alert may follow.
     */
    public final RateMobileAppController rateAppController = new RateMobileAppController();

    /**
     * Runs the single-player game: started by playLocal and local revives, cleared by
     * doLeaveGameLocal, and ticked from render while the clock runs.
     */
    private final LocalGameController localGameController;

    public GameApplicationMobile() {
        // The controller gets this application so it is bound to this instance from construction.
        localGameController = new LocalGameController(this);
    }

    //
    // getters/setters
    //

    public static GameApplicationMobile INSTANCE() {
        // Casts the shared instance held by GameApplication; a ClassCastException results if that
        // instance is not a mobile application.
        return (GameApplicationMobile) INSTANCE;
    }

    public Preferences getPreferences() {
        // Looks up the libGDX preferences store named "preferences" on each call.
        return Gdx.app.getPreferences("preferences");
    }

    //
    // abstract
    //

    public abstract void loginOrRegister(Consumer<FEnterPortalSession> onSuccess, Function<FServiceError, Boolean> onError);

    public void switchToDeviceAuth() {}

    public void switchToGoogleAuth() {}

    /**
     * When false on Android, reenter forces Google as the login account type before calling
     * loginOrRegister.
     */
    public boolean canSwitchBetweenDeviceAndGoogle() {
        return false;
    }

    public boolean canSwitchBetweenDeviceAndGameCenter() {
        return false;
    }

    public abstract void showMainView();

    /**
     * New ad consent: the ads held were loaded under the old one, so they are loaded again.
     */
    private void onPrivacyOptionsChanged() {
        // Each manager is disposed before it loads again, so no ad loaded under the previous
        // consent is kept.
        interstitialManager.dispose();
        interstitialManager.load();
        rewardedVideoManager.dispose();
        rewardedVideoManager.load();
    }

    //
    // override
    //

    @Override
    public void afterCreate() {
        // The subscription is held in Events, which disposeResources clears on dispose.
        Events.PRIVACY_OPTIONS_CHANGED.subscribe(e -> onPrivacyOptionsChanged());
        // The callback is reenter bound to the instance current at this call.
        MobileApplicationPlatform.get().initAdmob(INSTANCE()::reenter);
    }

    /**
     * Applies the server's A/B control layout only while the player has never changed the control
     * panel. Buckets are checked in order A, B, C, D and the first match wins: a profile holding
     * both C and B gets ARROW with the dashboard on the right. With no matching bucket the
     * settings stay as they are.
     */
    private void assignGameControlAbTestBuckets(FUserProfile profile) {
        MobileSettings settings = MobileSettings.INSTANCE;
        if (!settings.controlPanelChangedByUser) {
            List<String> abTestBuckets = profile.abTestBuckets;
            if (abTestBuckets.contains("AB_GAME_CONTROL_A_ARROW_LEFT")) {
                settings.dashboardOnLeft = true;
                settings.controlType = MobileSettings.ControlType.ARROW;
            } else if (abTestBuckets.contains("AB_GAME_CONTROL_B_ARROW_RIGHT")) {
                settings.dashboardOnLeft = false;
                settings.controlType = MobileSettings.ControlType.ARROW;
            } else if (abTestBuckets.contains("AB_GAME_CONTROL_C_JOYSTICK_LEFT")) {
                settings.dashboardOnLeft = true;
                settings.controlType = MobileSettings.ControlType.JOYSTICK;
            } else if (abTestBuckets.contains("AB_GAME_CONTROL_D_JOYSTICK_RIGHT")) {
                settings.dashboardOnLeft = false;
                settings.controlType = MobileSettings.ControlType.JOYSTICK;
            }
            // Saves even when no bucket matched, rewriting the unchanged settings.
            settings.save();
        }
    }

    @Override
    public void create() {
        Debug.log("GameApplicationMobile.create()");
        // Static styles, event subscriptions, shaders, atlases, assets, fonts and pixmaps are
        // cleared before they are initialised again, so a repeated create starts from empty
        // caches.
        disposeResources();
        // The clock must run, or render skips both the frame and the local game tick.
        ClientTime.play();
        StyleMobile.init();
        ShadersMobile.init();
        // The slugs' images, which the snakes of a match and of the skin selector are drawn with.
        SceneAssets.init();
        // Settings load before the funnel is notified and before super.create, so the device id
        // and control type are ready for later steps.
        loadSettings();
        Platform.get().startFunnel().appInitialized();
        // Every profile fired on USER_PROFILE is cached to local storage. reenter reads that copy
        // back as the local profile, and the A/B control layout is applied from it.
        Events.USER_PROFILE.subscribe(new Consumer<FUserProfile>() {
            public void accept(FUserProfile value) {
                LocalFileStorage.saveUserProfile(value);
                assignGameControlAbTestBuckets(value);
            }
        });

        // Called last, once styles, shaders, scene assets and settings are in place.
        super.create();
    }

    @Override
    public PlayerSnakeController createPlayerSnakeController(Camera camera) {
        PlayerSnakeController controller;
        MobileSettings settings = MobileSettings.INSTANCE;
        // A null controlType makes this enum switch throw NullPointerException; values not listed
        // reach the default and throw RuntimeException.
        switch (settings.controlType) {
            case CLASSIC:
                controller = new PlayerSnakeControllerClassic(gameView, camera);
                break;
            case ACCELEROMETER: {
                PlayerSnakeControllerAccelerometer accelerometerController = new PlayerSnakeControllerAccelerometer(gameView, camera);
                // Tilt controls get a fixed zero-position angle of 40 before use.
                accelerometerController.setZeroPositionAngle(40);
                controller = accelerometerController;
                break;
            }
            case ARROW:
                controller = new PlayerSnakeControllerArrow(gameView, camera);
                break;
            case JOYSTICK:
                controller = new PlayerSnakeControllerJoystick(gameView, camera);
                break;
            default:
                throw new RuntimeException("Unknown control type: " + settings.controlType);
        }

        return controller;
    }

    @Override
    public Locator.ViewScreenFactory createViewScreenFactory() {
        return new MobileViewScreenFactory();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        disposeResources();
    }

    /**
     * Static so create can run it before any instance state is set up; onDispose calls it after
     * super.onDispose.
     */
    private static void disposeResources() {
        StyleMobile.clear();
        Events.clearAll();
        Shaders.dispose();
        AtlasReader.dispose();
        Asset.disposeAll();
        Font.disposeAll();
        PixmapCache.dispose();
    }

    @Override
    public String resetPartyInvite() {
        // Consumes the invite: a non-blank code is returned and its cookie removed, so a second
        // call returns whatever is left. A blank code is returned as is and its cookie kept.
        String partyInviteCode = Platform.get().getLocalCookie("party_invite");
        if (StringUtils.isNotBlank(partyInviteCode)) {
            Platform.get().removeLocalCookie("party_invite");
        }
        return partyInviteCode;
    }

    public void loadSettings() {
        // Settings must load first, because updateDeviceIdInSettings keeps any device id the
        // loaded settings already hold.
        MobileSettings.INSTANCE.load();
        updateDeviceIdInSettings();
    }

    @Override
    public void pause() {
        Debug.log("GameApplicationMobile.pause()");
        // Pausing the clock first makes render skip all work until resume plays it again.
        ClientTime.pause();
        super.pause();
    }

    @Override
    public void resume() {
        Debug.log("GameApplicationMobile.resume()");
        super.resume();
        // Refreshes the user profile from the portal; silent() keeps errors from this call from
        // being shown.
        Services.portal.requestUser().silent();
        ClientTime.play();

        // An invite that arrived while the app was in the background is picked up by reopening the
        // main view, but only if the main screen is the one open.
        if (hasPartyInvite()) {
            if (Locator.isMainScreenOpen()) {
                openMainView(null);
            }
        }
        // Fired last, after the clock runs again and any invite has been handled.
        Events.APP_RESUME.fire(null);

    }

    @Override
    public void render() {
        // While paused, neither the scene nor the local game advances.
        if (!ClientTime.isPaused()) {
            super.render();
            localGameController.act();
        }
    }

    @Override
    public ScreenViewport createUiViewport() {
        Insets safeAreaInsetsInUnits = Platform.get().getSafeAreaInsetsInUnits();

        // Scales the UI so the area inside the safe-area insets holds at least 1920 by 1080 units.
        // For example, a 2400x1080 screen with 80 subtracted on each side gives 1920/2240 = 0.857
        // for width and 1080/1080 = 1.0 for height. The larger value, 1.0, is used, so height
        // limits the scale and the width spans 2240 units.
        float unitsPerPixel = 1920.0F / (Gdx.graphics.getWidth() - safeAreaInsetsInUnits.getRight() - safeAreaInsetsInUnits.getLeft());
        unitsPerPixel = Math.max(1080.0F / (Gdx.graphics.getHeight() - safeAreaInsetsInUnits.getTop() - safeAreaInsetsInUnits.getBottom()), unitsPerPixel);

        float density = Gdx.graphics.getDensity();
        Debug.log("density: " + density + " dpi: " + (density * 160) + " size: " + Gdx.graphics.getWidth() + "x" + Gdx.graphics.getHeight() + " unitsPerPixel: " + unitsPerPixel + " insets: " + safeAreaInsetsInUnits);
        ScreenViewport screenViewport = new ScreenViewport();
        screenViewport.setUnitsPerPixel(unitsPerPixel);

        // The banners manager is initialised each time a UI viewport is created.
        Platform.get().getBannersManager().init();

        return screenViewport;
    }

    //
    // implementation
    //

    public boolean isSaveProgressRequired() {
        // Mobile default is false; when true, onDeadUpdateReceived may request a save-progress
        // alert after a league promotion.
        return false;
    }

    /**
     * Sets the device id once and keeps it from then on. The advertising id is used unless it is
     * null, the text "null" or "undefined", or made only of zeros and dashes; in those cases a
     * random UUID is stored instead.
     */
    public void updateDeviceIdInSettings() {
        MobileSettings settings = MobileSettings.INSTANCE;
        if (settings.deviceId != null) {
            return;
        }
        String deviceId = getAdvertisingId();
        if (deviceId == null || "null".equals(deviceId) || "undefined".equals(deviceId) || Pattern.compile("^[0-]+$").matcher(deviceId).matches()) {
            deviceId = UUID.randomUUID().toString();
        }
        settings.deviceId = deviceId;
        settings.save();
    }

    @Override
    public void doLeaveGameLocal(DeadUpdate deadUpdate, GameView gameView, Boolean reviveOrLeave) {
        // The local game is removed before the shared leave logic runs; no server-side argument is
        // passed, hence the null.
        this.localGameController.removeGame();
        doLeaveGame(null, deadUpdate, gameView, reviveOrLeave);
    }

    @Override
    public void playLocal(String nickname, Actor loadingAnimation) {
        // A fresh local game starts with weight 0, boost essence 0 and revive count -1; the
        // rewarded flag comes from GameApplicationState.currentGameRewarded.
        this.localGameController.play(nickname, 0, 0, GameApplicationState.currentGameRewarded, -1);
        loadingAnimation.remove();
    }

    /**
     * Food eaten is drawn only when a game view exists and knows the snake by its entity id;
     * otherwise the command is ignored.
     */
    public void onEat(IncrementSnakeWeightCommand command) {
        if (gameView != null) {
            SnakeView snakeView = gameView.getSnakeView(command.entityId);
            if (snakeView != null) {
                gameView.handleEatFood(command, snakeView);
            }
        }
    }

    /**
     * Ignored when no game view is open.
     */
    public void onNewSnake(Snake snake) {
        if (gameView != null) {
            gameView.onNewSnake(snake, true);
        }
    }

    @Override
    public void reenter(TriConsumer<FUserProfile, FEnterGame, Long> onSuccess) {
        Debug.log("GameApplicationMobile.reenter()");

        // check that we don't try to re-enter when in process already
        if (GameApplicationState.reenterInProgress) {
            Debug.log("re-enter is already in progress");
            return;
        }

        GameApplicationState.reenterInProgress = true;

        // Cached translations and config are applied before the request, so they are usable while
        // loading and if the portal is unreachable. Their signatures are sent with the request and
        // are null when nothing is cached.
        String i18sign = null;
        Signed<Map<String, String>> cachedI18 = LocalFileStorage.loadI18();
        if (cachedI18 != null) {
            I18.init(cachedI18.value);
            i18sign = cachedI18.signature;
        }

        String cachedConfigSign = null;
        Signed<SharedConfigMeta> cachedConfig = LocalFileStorage.loadConfig();
        if (cachedConfig != null) {
            SharedConfig.assign(cachedConfig);
            cachedConfigSign = cachedConfig.signature;
        }

        Actor loadingAnimation = UI.showLoadingAnimation();
        FUserProfile localUserProfile = LocalFileStorage.loadUserProfile();

        Platform.get().startFunnel().startEnterPortal(localUserProfile);
        // Translations and config from the response are stored only when present, so a null field
        // leaves the cached copy in place.
        Services.portal.enterMobile(getClientInfo(), i18sign, cachedConfigSign).handle(value -> {
            loadingAnimation.remove();

            initConfig(value);

            Signed<Map<String, String>> i18 = value.i18;
            if (i18 != null) {
                LocalFileStorage.saveI18(i18);
            }

            Signed<SharedConfigMeta> sharedConfig = value.sharedConfig;
            if (sharedConfig != null) {
                LocalFileStorage.saveConfig(sharedConfig);
            }

            FEnterPortalSession session = value.session;
            // the locally stored nickname and skin take precedence over the server ones
            if (localUserProfile != null && session != null && StringUtils.equalsSafe(localUserProfile.userId, session.userProfile.userId)) {
                if (!session.userProfile.nickname.equals(localUserProfile.nickname)) {
                    session.userProfile.nickname = localUserProfile.nickname;
                    Services.portal.changeNickname(localUserProfile.nickname).silent();
                }

                if (session.userProfile.skinId != localUserProfile.skinId) {
                    session.userProfile.skinId = localUserProfile.skinId;
                    Services.portal.changeSkin(localUserProfile.skinId).silent();
                }
            }

            // With no session the player must log in. On Android without device and Google
            // switching, the account type is first forced to Google and saved.
            if (session == null) {
                Debug.log("session is null");
                if (PlatformType.ANDROID == Platform.get().getPlatformType()) {
                    if (!canSwitchBetweenDeviceAndGoogle()) {
                        MobileSettings.INSTANCE.loginAccountType = MobileSettings.LoginAccountType.GOOGLE;
                        MobileSettings.INSTANCE.save();
                    }
                }
                Platform.get().startFunnel().loginOrRegister(MobileSettings.INSTANCE.loginAccountType.name());
                loginOrRegister(new Consumer<FEnterPortalSession>() {
                    public void accept(FEnterPortalSession value) {
                        Debug.log("GameApplicationMobile: new session: " + value);
                        GameApplicationState.reenterInProgress = false;
                        Platform.get().startFunnel().loginOrRegisterSuccess();
                        showMainView();

                        // The new session's profile, reconnect server and timestamp go to the
                        // caller only after the main view is shown.
                        onSuccess.accept(value.userProfile, value.reconnectServer, value.timestamp);
                    }
                }, new Function<FServiceError, Boolean>() {
                    public Boolean apply(FServiceError error) {
                        Debug.log("error callback\n:" + error);
                        GameApplicationState.reenterInProgress = false;
                        Platform.get().startFunnel().loginOrRegisterFail(error.cause);
                        showMainView();
                        // Returns TRUE only for the two market errors, after showing an alert
                        // whose button reenters.
                        if (error.isKnown(ClientKnownException.Cause.MARKET_COMMUNICATION_ERROR) || error.isKnown(ClientKnownException.Cause.MARKET_WRONG_TOKEN)) {
                            Alert.showOk(I18.clientKnown(error), Platform.REENTER);
                            return Boolean.TRUE;
                        } else {
                            return Boolean.FALSE;
                        }
                    }
                });

            } else {
                // A session whose timestamp matches the one stored as invalidated is dropped: the
                // player is logged out and entry starts again.
                if (MobileSettings.INSTANCE.invalidatedSessionTimestamp == session.timestamp) {
                    Debug.log("session is invalidated, timestamp: " + session.timestamp);
                    GameApplicationState.reenterInProgress = false;
                    logoutAndReenter();
                } else {
                    Debug.log("session is not null, timestamp: " + session.timestamp);
                    GameApplicationState.reenterInProgress = false;
                    showMainView();

                    onSuccess.accept(session.userProfile, session.reconnectServer, session.timestamp);
                }
            }
        }, new Function<FServiceError, Boolean>() {
          public Boolean apply(FServiceError error) {
              GameApplicationState.reenterInProgress = false;
              loadingAnimation.remove();

              Platform.get().startFunnel().enterPortalFail(error.cause);
              showMainView();

              // For no connection, an unknown HTTP error or maintenance, play continues offline
              // only if both a local profile and a cached config exist. Then onSuccess gets no
              // reconnect server and timestamp 0; otherwise an alert closes the app.
              if (error.isKnown(ClientKnownException.Cause.NO_INTERNET_CONNECTION) ||
                      error.isKnown(ClientKnownException.Cause.UNKNOWN_HTTP_ERROR) ||
                      error.isKnown(ClientKnownException.Cause.SERVER_MAINTENANCE)) {
                  // use local profile and config if available
                  if (localUserProfile != null && cachedConfig != null) {
                      onSuccess.accept(localUserProfile, null, 0L);
                  } else {
                      Alert.showOk(I18.clientKnown(error), Platform.CLOSE_APP);
                  }
                  return Boolean.TRUE;
              } else {
                  return Boolean.FALSE;
              }
          }
        });
    }

    /**
     * The local profile is deleted first, so the next entry cannot copy the old nickname and skin
     * over the new session. Reentry starts once the logout call succeeds.
     */
    public void logoutAndReenter() {
        Debug.log("GameApplicationMobile.logoutAndReenter()");

        LocalFileStorage.deleteUserProfile();
        Services.portal.logout(getClientInfo()).handle(session -> reenter());
    }

    @Override
    public boolean hasPartyInvite() {
        // Only checks the cookie; unlike resetPartyInvite it does not consume it.
        return StringUtils.isNotBlank(Platform.get().getLocalCookie("party_invite"));
    }

    @Override
    public void onSharedConfigChange(Signed<SharedConfigMeta> signedMeta) {
        super.onSharedConfigChange(signedMeta);
        // Stored after the base class handles it, so the next reenter starts from the newest
        // config.
        LocalFileStorage.saveConfig(signedMeta);
    }

    @Override
    public void onMessage(Object event) {
        super.onMessage(event);
    }

    @Override
    public void reviveOrLeaveGame(DeadUpdate deadUpdate, GameView gameView) {
        // reviveInProgress stays true until onCancel runs or a revive begins. onCancel clears it
        // and leaves the game, passing its flag to leaveGame as reviveOrLeave.
        GameApplicationState.reviveInProgress = true;
        Consumer<Boolean> onCancel = revived -> {
            GameApplicationState.reviveInProgress = false;
            leaveGame(deadUpdate, gameView, revived);
        };
        if (!isReviveAlowed(deadUpdate)) {
            onCancel.accept(false);
            return;
        }

        // A failed ad display runs nothing beyond the cleanup in onFailedToShow.
        Runnable onAdDisplayFailed = Lambdas.EMPTY_RUNNABLE;

        GameApplicationState.reviveRewarded = false;
        // The decision deadline is measured from when the revive view opens.
        double opened = ClientTime.systemTime();
        Locator.openReviveView(deadUpdate, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean arg) {
                // When the player picks the ad option and no video is ready or loading, a load is
                // started so a later tap can succeed.
                if (!arg) {
                    if (!rewardedVideoManager.canShow() && !rewardedVideoManager.isLoading()) {
                        rewardedVideoManager.load();
                    }
                }

                // The choice is refused once elapsed time reaches rewardedVideoReviveTtl minus
                // 30_000 (in systemTime's units): with a ttl of 60_000 this is 30_000 after
                // opening. After that, arg true revives without an ad. Without internet only an
                // alert shows, and the view stays. A video still loading is waited for when a
                // timeout is configured. A ready video is shown; in any other case the tap does
                // nothing.
                if (ClientTime.systemTime() - opened >= SharedConfig.i().rewardedVideoReviveTtl - 30_000) {
                    // player is too late to make a decision
                    Alert.showOkCustom(I18.get("ClientKnown.REVIVE_TOO_LATE"), I18.get("REVIVE_TOO_LATE_GO_BACK"), new Runnable() {
                        @Override
                        public void run() {
                            onCancel.accept(false);
                        }
                    });
                } else if (arg) {
                    doRevive(deadUpdate, null, onCancel);
                } else if (!Platform.get().hasInternetConnection()) {
                    Alert.showOk(I18.get("REVIVE_NO_INTERNET"));
                } else if (rewardedVideoManager.isLoading() && SharedConfig.i().rewardedVideoReviveLoadingTimeout > 0) {
                    final Actor loadingAnimation = UI.showLoadingAnimation();
                    // The first runnable runs when the video loads and the second when the wait
                    // times out; both remove the spinner first.
                    waitForRewardedVideoLoaded(0, SharedConfig.i().rewardedVideoReviveLoadingTimeout, new Runnable() {
                        @Override
                        public void run() {
                            loadingAnimation.remove();
                            doShowRewardedVideoAndRevive(deadUpdate, onCancel, onAdDisplayFailed);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            loadingAnimation.remove();
                            Alert.showOk(I18.get("REVIVE_NO_REWARDED"));
                        }
                    });
                } else if (rewardedVideoManager.canShow()) {
                    doShowRewardedVideoAndRevive(deadUpdate, onCancel, onAdDisplayFailed);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Closing the revive view cancels the revive and leaves the game.
                onCancel.accept(false);
            }
        });
    }

    /**
     * rewardedVideoActive is true while the ad owns the screen, and the game UI is hidden from
     * opening until the ad finishes or fails. reviveRewarded is reset in reviveOrLeaveGame and set
     * here by onRewarded; onFinished reads it to choose between reviving and leaving.
     */
    private void doShowRewardedVideoAndRevive(DeadUpdate deadUpdate, Consumer<Boolean> onCancel, Runnable onAdDisplayFailed) {
        final Actor loadingAnimation = UI.showLoadingAnimationWithSolidBg();
        rewardedVideoActive = true;
        rewardedVideoManager.show("AfterGame", new AdCallback() {
            @Override
            public void onRewarded() {
                GameApplicationState.reviveRewarded = true;
            }

            @Override
            public void onBlocked() {

            }

            @Override
            public void onOpened() {
                Locator.viewScreen.setVisible(false);
            }

            @Override
            public void onFinished(boolean completed) {
                Locator.viewScreen.setVisible(true);
                rewardedVideoActive = false;
                if (GameApplicationState.reviveRewarded) {
                    // The spinner is handed to doRevive, which removes it once the revive is done
                    // or fails.
                    GameApplicationMobile.this.doRevive(deadUpdate, loadingAnimation, onCancel);
                } else {
                    loadingAnimation.remove();
                    // A video closed without reward leaves the game with true as the flag.
                    onCancel.accept(true);
                }
            }

            @Override
            public void onFailedToShow(int errorCode) {
                Debug.log("onFailedToShow: " + errorCode);
                loadingAnimation.remove();
                Locator.viewScreen.setVisible(true);
                rewardedVideoActive = false;
                onAdDisplayFailed.run();
            }
        });
    }

    /**
     * loadingAnimation may be null, as on the direct revive path. A local death restarts the local
     * game with the dead snake's weight, boost essence and revive count. Otherwise a server is
     * chosen and the portal revive ticket is redeemed there before reconnecting.
     */
    private void doRevive(final DeadUpdate deadUpdate, final Actor loadingAnimation, final Consumer<Boolean> onCancel) {
        final Runnable reviveLocal = new Runnable() {
            @Override
            public void run() {
                GameApplicationState.reviveInProgress = false;
                if (loadingAnimation != null) {
                    loadingAnimation.remove();
                }
                // The revived local game is not marked rewarded.
                localGameController.play(ClientAuth.getUserProfile().nickname, deadUpdate.weight, deadUpdate.boostEssence, false, deadUpdate.reviveCount);
            }
        };
        if (deadUpdate.local) {
            reviveLocal.run();
        } else {
            // Shared by server choice and the revive call. No internet or no server falls back to
            // a local revive, and "too late" shows an alert that then leaves the game. Only those
            // three causes return TRUE.
            Function<FServiceError, Boolean> onError = new Function<FServiceError, Boolean>() {
                @Override
                public Boolean apply(FServiceError error) {
                    if (loadingAnimation != null) {
                        loadingAnimation.remove();
                    }

                    if (error.isKnown(ClientKnownException.Cause.NO_INTERNET_CONNECTION) || error.isKnown(ClientKnownException.Cause.CAN_NOT_CHOOSE_SERVER)) {
                        reviveLocal.run();
                        return Boolean.TRUE;
                    } else if (error.isKnown(ClientKnownException.Cause.REVIVE_TOO_LATE)) {
                        Alert.showOkCustom(I18.get("ClientKnown.REVIVE_TOO_LATE"), I18.get("REVIVE_TOO_LATE_GO_BACK"), new Runnable() {
                            @Override
                            public void run() {
                                onCancel.accept(false);
                            }
                        });
                        return Boolean.TRUE;
                    } else {
                        return Boolean.FALSE;
                    }
                }
            };
            ServerChooser.chooseServer(deadUpdate.partyGame, new Consumer<String>() {
                @Override
                public void accept(String serverUrl) {
                    Services.portal.revive(deadUpdate.reviveTicket, serverUrl, getAdvertisingId()).handle(new Consumer<FEnterGame>() {
                        @Override
                        public void accept(FEnterGame value) {
                            // Cleared once the portal grants the revive, before the connection
                            // attempt, which retries up to serverConnectAttempts times.
                            GameApplicationState.reviveInProgress = false;
                            connectGame(false, value,
                                    new Consumer<ConnectionResult>() {
                                        @Override
                                        public void accept(ConnectionResult result) {
                                            if (loadingAnimation != null) {
                                                loadingAnimation.remove();
                                            }
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingAnimation != null) {
                                                loadingAnimation.remove();
                                            }
                                            Alert.showOk("Failed to reconnect to the game");
                                        }
                                    },
                                    SharedConfig.i().serverConnectAttempts
                            );
                        }
                    }, onError);
                }
            }, onError);
        }
    }

    /**
     * Each check can only refuse. Party games never revive, and a server game needs a revive
     * ticket. A local game needs the explicit single-player flag and must stay under the count and
     * weight limits, where a limit of 0 disables that check. Example: a local game with
     * rewardedVideoReviveCount 3 and reviveCount 3 is refused.
     */
    private boolean isReviveAlowed(DeadUpdate deadUpdate) {
        if (!SharedConfig.i().rewardedVideoRevive.contains(Platform.get().getPlatformType())) {
            return false;
        }

        if (deadUpdate.partyGame) {
            return false;
        }

        if (!deadUpdate.local && deadUpdate.reviveTicket == null) {
            return false;
        }

        if (deadUpdate.local && !SharedConfig.i().rewardedVideoReviveSingleplayerExplicit) {
            return false;
        }

        if (deadUpdate.local && SharedConfig.i().rewardedVideoReviveCount > 0 && deadUpdate.reviveCount >= SharedConfig.i().rewardedVideoReviveCount) {
            return false;
        }

        if (deadUpdate.local && SharedConfig.i().rewardedVideoReviveMaxWeight > 0 && deadUpdate.weight >= SharedConfig.i().rewardedVideoReviveMaxWeight) {
            return false;
        }

        return true;
    }

    @Override
    public void onDeadUpdateReceived(DeadUpdate deadUpdate) {
        // With a league reward, the rate-app prompt waits until the congratulations alert is
        // closed, while the portal is told at once that the dialog was shown. Without a reward
        // only the rate-app controller runs.
        if (deadUpdate.leagueReward > 0) {
            Locator.showNextLeagueCongratsAlert(deadUpdate.league, previousLeague, deadUpdate.leagueReward).setOnRemoveFromStageListener(new Window.OnRemoveFromStageListener() {
                @Override
                public void onRemoveFromStage() {
                    boolean rateAppShown = GameApplicationMobile.this.rateAppController.onDeadUpdate(deadUpdate);
                    if (!rateAppShown && isSaveProgressRequired() && deadUpdate.leagueReward > 0) {
                        // Shows the save-progress alert at most once, for the first threshold
                        // crossed. With previousLeague 2, new league 4 and thresholds [3, 5],
                        // threshold 3 matches and the loop stops.
                        for (int saveProgressAlertLeague : SharedConfig.i().saveProgress.requestOnLeague) {
                            if (previousLeague < saveProgressAlertLeague && deadUpdate.league >= saveProgressAlertLeague) {
                                GameApplicationMobile.INSTANCE().tryShowSaveProgressAlert(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Debug.log("tryShowSaveProgressAlert.onFinished");
                                            }
                                        }
                                );
                                break;
                            }
                        }
                    }
                }
            });

            Services.portal.leagueRewardDialogShown().silent();
        } else {
            this.rateAppController.onDeadUpdate(deadUpdate);
        }
    }

    @Override
    public void afterPurchaseSuccess(String productId, Runnable finalizeAction) {
        // When the config asks for it, the save-progress path runs instead of the base handling
        // and is passed finalizeAction to run.
        if (SharedConfig.i().saveProgress.requestOnIAP) {
            tryShowSaveProgressAlert(finalizeAction);
        } else {
            super.afterPurchaseSuccess(productId, finalizeAction);
        }
    }

    public void tryShowSaveProgressAlertForExtraLifeForever(Runnable finalizeAction) {
        // One-shot: the flag is cleared before the alert, so later calls just run finalizeAction
        // until setShowSaveProgressAlertForExtraLifeForever sets it again.
        if (GameApplicationState.tryShowSaveProgressAlertForExtraLifeForever) {
            GameApplicationState.tryShowSaveProgressAlertForExtraLifeForever = false;
            tryShowSaveProgressAlert(finalizeAction);
        } else {
            finalizeAction.run();
        }
    }

    public void setShowSaveProgressAlertForExtraLifeForever() {
        GameApplicationState.tryShowSaveProgressAlertForExtraLifeForever = true;
    }

    /**
     * The mobile default shows no alert and runs finalizeAction at once.
     */
    public void tryShowSaveProgressAlert(Runnable finalizeAction) {
        finalizeAction.run();
    }

    public void trySaveProgress(Runnable finalizeAction) { }

    public void onVisibleDisplayFrameHeightChanged(int needToSet, int visibleDisplayFrameHeight) { }
}
