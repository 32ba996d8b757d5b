/*
 * Builds the mobile main portal screen: a centered column with a themed logo and either a solo or
 * a party form, flanked by fixed tiles (skills, skins, quests and rating on the left; essence,
 * offers, premium and settings on the right) and two banner slots. Profile-driven widgets (league
 * numeral, essence balance, premium tile, quests tile and its marker) are refreshed by update().
 * update() runs when the screen is added to the stage and on every USER_PROFILE event while it is
 * subscribed. Banner slots rotate through configured ads, with the rotation position kept in
 * static fields, and act() drives both a one-second premium check and an optional banner refresh
 * scheduler. showBackgroundBeforeAd hides the children and showPortalAfterGame brings them back,
 * optionally animated, with callbacks for when input is enabled and when the screen has fully
 * appeared.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.ads.GameScreen;
import net.quamefen.snake.client.mobile.AuthorizationController;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.portal.PortalMainScreen;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.client.util.GdxTaskScheduler;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.ads.AdApi;
import net.quamefen.snake.config.ads.BannerConfig;
import net.quamefen.snake.config.ads.GdxAdParams;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FUserProfile;

public class MainViewMobile extends PortalMainScreen<MainViewMobile> {
    private static final int VERTICAL_MARGIN = 34;
    private static final int HORIZONTAL_MARGIN = 30;
    /**
     * Static, so a new instance of the screen continues the rotation where the previous one
     * stopped; -1 means nothing shown yet, so the next updateBanner call picks index 0.
     */
    private static int leftBannerSourceIndex = -1;
    private static int rightBannerSourceIndex = -1;
    private final MainForm mainForm;
    private final Box viewContainer;
    private final Box questButton;
    private final Label questsLabel;
    /**
     * Marker pinned over the quests button; its visibility is decided separately from the tile in
     * updateQuestsButton.
     */
    private final Image questsDoneImage = UIAssetsMobile.QUEST_DONE_BUTTON.createImage();
    private final Label essenceBalanceLabel;
    private final Label leagueLabel;
    private final Box premiumBox;
    private final GdxBannerViewMobile leftGdxBannerView;
    private final GdxBannerViewMobile rightGdxBannerView;
    /**
     * Advanced only from act with an interval of 1. It rechecks premium so the tile can hide even
     * when no USER_PROFILE event arrives.
     */
    private final GdxTaskScheduler periodicUpdateScheduler = new GdxTaskScheduler(1f, new Runnable() {
        @Override
        public void run() {
            updatePremiumBox();
        }
    });
    private Image background;
    /**
     * Stays null until updateBanners finds a slot with more than one config and a positive refresh
     * period; it is created at most once per instance.
     */
    private GdxTaskScheduler bannerUpdater;
    /**
     * Ignores the profile it receives and rereads everything from ClientAuth in update();
     * subscribed in onAddToStage and unsubscribed in onRemoveFromStage.
     */
    private final Consumer<FUserProfile> updateConsumer = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile userProfile) {
            update();
        }
    };

    /**
     * The solo form is chosen only when party is false and deadUpdate is null or not from a party
     * game; e.g. party=false with deadUpdate.partyGame=true still yields the party form.
     */
    public MainViewMobile(boolean party, DeadUpdate deadUpdate) {
        if (!party && (deadUpdate == null || !deadUpdate.partyGame)) {
            mainForm = new MainSoloForm(deadUpdate);
        } else {
            mainForm = new MainPartyForm(deadUpdate);
        }
        // The new-year logo wins when both theme flags are set.
        ImageAsset logo = SharedConfig.i().newYearTheme ? UIAssetsMobile.LOGO_NEW_YEAR :
            (SharedConfig.i().halloweenTheme ? UIAssetsMobile.LOGO_HALLOWEEN : UIAssetsMobile.LOGO);
        viewContainer = Box
            .vbox(HAlign.CENTER)
            .paddingTop(VERTICAL_MARGIN).paddingBottom(48f)
            .child(logo.createImage())
            .child(Box.props().fillParent(), (Actor) mainForm);
        // viewContainer is kept in a field because showPortalAfterGame fades it separately from
        // the side tiles.
        child(Box.props(Align.CENTER_TOP).fillParent(), viewContainer);
        // Both side columns use rows at offsets 34, 304, 574 and 844, 270 apart, with each caption
        // placed 40 below its tile's bottom edge.
        child(
            Box.props(Align.LEFT_TOP, HORIZONTAL_MARGIN, VERTICAL_MARGIN),
            Box
                .box()
                .child(UI.listener(UIAssetsMobile.SHOP_BUTTON.createButton(), AuthorizationController.authorizeListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Locator.openSkills();
                    }
                })))
                .child(
                    Box.props(Align.CENTER_BOTTOM, 0f, -40f),
                    new Label(I18.get("SKILLS"), Style.SKIN)
                )
        );
        child(
            Box.props(Align.LEFT_TOP, HORIZONTAL_MARGIN, 304f),
            Box
                .box()
                .child(UI.listener(UIAssetsMobile.SKINS_BUTTON.createButton(), new ChangeListener() {

                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Locator.openSkinSelector();
                    }

                }))
                .child(
                    Box.props(Align.CENTER_BOTTOM, 0f, -40f),
                    new Label(I18.get("SKINS"), Style.SKIN)
                )
        );
        child(
            Box.props(Align.LEFT_TOP, HORIZONTAL_MARGIN, 574f),
            Box
                .box()
                .child(questButton = createQuestsButton())
                .child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), questsLabel = new Label(I18.get("QUESTS"), Style.SKIN))
        );
        child(
            Box.props(Align.LEFT_TOP, HORIZONTAL_MARGIN, 844f),
            Box
                .box()
                .child(createRatingButton())
                .child(
                    Box.props(Align.CENTER, -2f, 32f),
                    UI.untouchable(
                        leagueLabel = new Label("", Style.labelStyle(Font.FONT42, Style.WHITE_COLOR))
                    ))
                .child(
                    Box.props(Align.CENTER_BOTTOM, 0f, 6f),
                    UI.untouchable(
                        new Label(I18.get("LEAGUE"), Style.labelStyle(Font.FONT36, Style.WHITE_COLOR))
                    ))
                .child(
                    Box.props(Align.CENTER_BOTTOM, 0f, -40f),
                    new Label(I18.get("RATING"), Style.SKIN)
                )
        );
        child(
            Box.props(Align.RIGHT_TOP, HORIZONTAL_MARGIN, VERTICAL_MARGIN),
            Box
                .box()
                .child(Box.box().child(UI.listener(UIAssetsMobile.ESSENCE_BUTTON.createButton(), AuthorizationController.authorizeListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Services.portal.clicked("ESSENCE").silent();
                        Locator.openEssenceShop();
                    }
                })))
                    .child(
                        Box.props(Align.CENTER_BOTTOM, 0f, -4f),
                        essenceBalanceLabel = UI.untouchable(new Label("0", Style.labelStyle(Font.FONT48, Style.WHITE_COLOR)))
                    ))
                .child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), new Label(I18.get("ESSENCE"), Style.SKIN))
        );
        child(
            Box.props(Align.RIGHT_TOP, HORIZONTAL_MARGIN, 304f),
            UI.listener(Box.box()
                .child(UIAssetsMobile.OFFERS_BUTTON.createButton())
                .child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), new Label(I18.get("OFFERS"), Style.SKIN)), AuthorizationController.authorizeListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Services.portal.clicked("OFFERS").silent();
                    Locator.openOffers();
                }
            }))
        );
        child(
            Box.props(Align.RIGHT_TOP, HORIZONTAL_MARGIN, 574f),
            UI.listener(
                premiumBox = Box
                    .box()
                    .child(UIAssetsMobile.PREMIUM_BUTTON.createButton())
                    .child(
                        Box.props(Align.CENTER_BOTTOM, 0f, 3f),
                        new Label(I18.get("REMOVE_ADS"), StyleMobile.labelStyle36(Style.WHITE_COLOR))
                    )
                    .child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), new Label(I18.get("REMOVE_ADS2"), Style.SKIN)),
                AuthorizationController.authorizeListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Services.portal.clicked("PREMIUM").silent();
                        Locator.openPremium();
                    }
                })
            )
        );
        child(
            Box.props(Align.RIGHT_TOP, HORIZONTAL_MARGIN, 844f),
            Box
                .box()
                .child(Box.props(Align.CENTER_BOTTOM), UI.listener(UIAssetsMobile.SETTINGS_BUTTON.createButton(), new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        Locator.open(new SettingsViewMobile());
                    }
                }))
        );

        // Both banner views start hidden and are filled by the updateBanners call that follows
        // once both exist.
        child(Box.props(Align.LEFT_TOP, 268f, 332f), leftGdxBannerView = new GdxBannerViewMobile());
        leftGdxBannerView.setVisible(false);

        child(Box.props(Align.RIGHT_TOP, 268f, 332f), rightGdxBannerView = new GdxBannerViewMobile());
        rightGdxBannerView.setVisible(false);
        // Must run after both banner views are assigned, since updateBanners passes them to
        // updateBanner.
        updateBanners();

        updatePremiumBox();
        updateQuestsButton();

        child(new BannersViewMobile(GameScreen.PORTAL_MAIN));
    }

    /**
     * The button sits right-centered with the marker at the top-right corner; the marker is
     * untouchable. The listener is attached to the wrapping box.
     */
    private Box createQuestsButton() {
        Button button = UIAssetsMobile.QUEST_BUTTON.createButton();
        return UI.listener(
            Box
                .box()
                .child(Box.props().align(Align.RIGHT_CENTER), button)
                .child(
                    Box.props().pos(Align.RIGHT_TOP, 0, 0),
                    UI.untouchable(questsDoneImage)
                ), AuthorizationController.authorizeListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Services.portal.clicked("QUESTS").silent();
                // On the first open the quests are activated on the server, and the local flag
                // becomes true only when the reply is true; errors are ignored, and the view opens
                // at once without waiting for the reply.
                if (!ClientAuth.getUserProfile().questsActive) {
                    Services.portal
                        .activeQuests()
                        .handleIgnoreError(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    ClientAuth.getUserProfile().questsActive = true;
                                }
                            }
                        });
                }
                Locator.openQuestsView();
            }
        }));
    }

    /**
     * A loading actor is shown while the league is fetched and removed on both the success and
     * error paths, so it cannot stay on screen after the request ends.
     */
    private static Button createRatingButton() {
        return UI.listener(UIAssetsMobile.RATING_BUTTON.createButton(), AuthorizationController.authorizeListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Services.portal.clicked("RATING").silent();
                final Actor loadingActor = UI.showLoadingAnimation();
                Services.portal
                    .getUserLeague()
                    .handle(result -> {
                        loadingActor.remove();
                        Locator.openLeague(result);
                    }, error -> {
                        loadingActor.remove();
                        return Boolean.FALSE;
                    });
            }
        }));
    }

    /**
     * Returns false at the first unfinished quest; an empty quest map yields true, which hides the
     * quests tile in updateQuestsButton.
     */
    private static boolean questsCompleted() {
        for (Map.Entry<QuestType, Quest> questEntry : ClientAuth.getUserProfile().quests.entrySet()) {
            if (!questEntry.getValue().isCompleted(questEntry.getKey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the alert flow finishes, update() refreshes the profile-driven widgets.
     */
    final void tryShowSaveProgressAlertForExtraLifeForever() {
        GameApplicationMobile.INSTANCE().tryShowSaveProgressAlertForExtraLifeForever(new Runnable() {
            @Override
            public void run() {
                Debug.log("tryShowSaveProgressAlertForExtraLifeForever - finished");
                update();
            }
        });
    }

    /**
     * The league value is shifted by one and clamped to at least 1 before being passed to
     * UIAssets.latinStr; e.g. league 0 or -1 gives 1, league 2 gives 3.
     */
    private void update() {
        leagueLabel.setText(UIAssets.latinStr(Math.max(1, ClientAuth.getUserProfile().league + 1)));
        final boolean loggedIn = ClientAuth.getUserProfile().role.loggedIn();
        this.essenceBalanceLabel.setVisible(loggedIn);
        if (loggedIn) {
            // The balance text is only written while logged in; otherwise the label is just hidden
            // and keeps its old text.
            this.essenceBalanceLabel.setText(String.valueOf(ClientAuth.getUserProfile().essence));
        }
        updatePremiumBox();
        updateQuestsButton();
        // The form is refreshed after the screen's own widgets.
        mainForm.update();
    }

    /**
     * Advances one slot's rotation: the next index after lastSourceIndex, wrapping to 0 past the
     * end. With 3 configs, last 2 gives 3, so 0; last -1 gives 0; if the list shrank to 2 with
     * last 5, it also gives 0. An empty list hides the view and returns -1, so rotation restarts
     * at 0 later.
     */
    private static int updateBanner(int lastSourceIndex, final List<BannerConfig> bannerConfigs, final GdxBannerViewMobile gdxBannerView, final String place) {
        if (bannerConfigs.isEmpty()) {
            gdxBannerView.setVisible(false);
            return -1;
        } else {
            int sourceToBeUpdated = 0;
            int newIndex = lastSourceIndex + 1;
            if (newIndex < bannerConfigs.size()) {
                sourceToBeUpdated = newIndex;
            }
            final BannerConfig banner = bannerConfigs.get(sourceToBeUpdated);
            // GDX configs are handed to the view, while ADMOB configs pass null; updateBanners has
            // already filtered out every other api value.
            if (AdApi.GDX.name().equals(banner.source.api)) {
                gdxBannerView.update(banner);
            } else if (AdApi.ADMOB.name().equals(banner.source.api)) {
                gdxBannerView.update(null);
            }
            return sourceToBeUpdated;
        }
    }

    private void updateBanners() {
        // Runs only with the shared config assigned and when there is no profile or premium is
        // inactive; otherwise the banner views and indices are left as they are.
        if (SharedConfig.isAssigned()
            && (!ClientAuth.hasUserProfile() || !ClientAuth.isPremiumActive())) {
            // Configs are looked up per platform type; a null or empty list leaves views, indices
            // and scheduler untouched.
            final List<BannerConfig> configs = SharedConfig.i().portalBannerAds.get(Platform.get().getPlatformType());
            if (configs != null && !configs.isEmpty()) {
                final List<BannerConfig> leftBannerConfigs = new ArrayList<BannerConfig>();
                final List<BannerConfig> rightBannerConfigs = new ArrayList<BannerConfig>();
                // Skips configs with no source, with an api other than GDX or ADMOB, or with GDX
                // params of another type (null params are kept). Place "PortalLeft" goes left and
                // any other place, null included, goes right.
                for (BannerConfig iterBannerConfig : configs) {
                    if (iterBannerConfig.source == null) {
                        continue;
                    }
                    if (!AdApi.GDX.name().equals(iterBannerConfig.source.api)
                        && !AdApi.ADMOB.name().equals(iterBannerConfig.source.api)) {
                        continue;
                    }
                    if (AdApi.GDX.name().equals(iterBannerConfig.source.api)
                        && iterBannerConfig.source.params != null
                        && !(iterBannerConfig.source.params instanceof GdxAdParams)) {
                        continue;
                    }
                    if ("PortalLeft".equals(iterBannerConfig.place)) {
                        leftBannerConfigs.add(iterBannerConfig);
                    } else {
                        rightBannerConfigs.add(iterBannerConfig);
                    }
                }
                // The returned indices are stored back into the static fields so the next call
                // moves each slot one step further.
                leftBannerSourceIndex = updateBanner(leftBannerSourceIndex, leftBannerConfigs, leftGdxBannerView, "PortalLeft");
                rightBannerSourceIndex = updateBanner(rightBannerSourceIndex, rightBannerConfigs, rightGdxBannerView, "PortalRight");
                // The check for null keeps later scheduled runs from creating another scheduler.
                // The period is divided by 1000 before use, so 30000 becomes 30f, and a period of
                // 0 or less means no rotation at all.
                if (bannerUpdater == null && (leftBannerConfigs.size() > 1 || rightBannerConfigs.size() > 1)) {
                    if (SharedConfig.i().portalBannerAdsRefreshPeriod > 0L) {
                        bannerUpdater = new GdxTaskScheduler(SharedConfig.i().portalBannerAdsRefreshPeriod / 1000f, new Runnable() {
                            @Override
                            public void run() {
                                updateBanners();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Called every second by periodicUpdateScheduler and from update().
     */
    private void updatePremiumBox() {
        premiumBox.setVisible(!ClientAuth.isPremiumActive());
    }

    /**
     * The tile and its caption show only when quests are enabled, the user is logged in and not
     * every quest is completed.
     */
    private void updateQuestsButton() {
        final boolean visible = SharedConfig.i().enableQuests && ClientAuth.getUserProfile().role.loggedIn() && !questsCompleted();
        questButton.setVisible(visible);
        questsLabel.setVisible(visible);
        // The marker shows whenever quests are not yet activated; once they are, it shows only if
        // some quest has a reward available, and the loop stops at the first one found.
        if (!ClientAuth.getUserProfile().questsActive) {
            questsDoneImage.setVisible(true);
        } else {
            questsDoneImage.setVisible(false);
            final FUserProfile userProfile = ClientAuth.getUserProfile();
            if (userProfile.getUserProfile().quests != null) {
                for (Map.Entry<QuestType, Quest> questTypeQuestEntry : userProfile.getUserProfile().quests.entrySet()) {
                    if (questTypeQuestEntry.getValue().isRewardAvailable(questTypeQuestEntry.getKey())) {
                        questsDoneImage.setVisible(true);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void act(float delta) {
        // The superclass act runs first, then the premium check, then banner rotation if a
        // scheduler exists.
        super.act(delta);
        periodicUpdateScheduler.act(delta);
        if (bannerUpdater != null) {
            bannerUpdater.act(delta);
        }
    }

    @Override
    public Actor createScreenBackground() {
        // Stored because setVisible, showBackgroundBeforeAd and showPortalAfterGame act on the
        // background directly, so this must run before any of them.
        background = UIRootMobile.createBackgroundImage();
        return UIRootMobile.createBackground(background);
    }

    @Override
    public void onAddToStage() {
        // Subscribes, announces the screen, then refreshes right away so widgets match the current
        // profile without waiting for an event.
        Events.USER_PROFILE.subscribe(this.updateConsumer);
        Events.MAIN_SCREEN_CHANGED.fire(Boolean.TRUE);
        update();
    }

    @Override
    public void onRemoveFromStage() {
        Events.USER_PROFILE.unsubscribe(this.updateConsumer);
        Events.MAIN_SCREEN_CHANGED.fire(Boolean.FALSE);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        Events.MAIN_SCREEN_CHANGED.fire(visible);
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is mirrored onto the background, and hiding or showing also unsubscribes or
        // subscribes and fires MAIN_SCREEN_CHANGED through onRemoveFromStage or onAddToStage.
        super.setVisible(visible);
        this.background.setVisible(visible);
        if (!visible) {
            onRemoveFromStage();
        } else {
            onAddToStage();
        }
    }

    @Override
    public void showBackgroundBeforeAd(float duration) {
        // Only the alpha of direct children is zeroed, leaving the background to fade in over the
        // given duration.
        for (Actor child : getChildren()) {
            child.getColor().a = 0f;
        }
        this.background.addAction(Actions.fadeIn(duration));
    }

    @Override
    public void showPortalAfterGame(boolean animate, boolean showBackground, final Runnable onTouchable, final Runnable onAppeared) {
        // Restores only children whose alpha was zeroed before the ad; any other partial alpha is
        // left alone.
        for (Actor child : getChildren()) {
            if (child.getColor().a == 0f) {
                child.getColor().a = 1f;
            }
        }
        // Without animation both callbacks run at once, onTouchable first.
        if (!animate) {
            onTouchable.run();
            onAppeared.run();
            return;
        }
        // Input stays off during the 0.4 second fade of viewContainer and is turned back on when
        // the fade ends, with onTouchable posted to run on a later frame.
        touchable(Touchable.disabled);
        this.viewContainer.getColor().a = 0f;
        this.viewContainer.addAction(Actions.sequence(
            Actions.fadeIn(0.4f),
            new Action() {
                @Override
                public boolean act(float delta) {
                    touchable(Touchable.enabled);
                    Gdx.app.postRunnable(onTouchable);
                    return true;
                }
            }
        ));

        // background animation
        ParallelAction action = new SequenceAction();
        // The instance is a SequenceAction, so these steps run one after another: post the
        // save-progress alert, wait 3 seconds, optionally fade the background in over 1 second,
        // then post onAppeared. That puts onAppeared about 3 or 4 seconds after the start.
        action.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        tryShowSaveProgressAlertForExtraLifeForever();
                    }
                });
                return true;
            }
        });
        action.addAction(Actions.delay(3f));
        // The background is reset to transparent only when it is to be faded in; otherwise it
        // keeps its current alpha and onAppeared follows the delay directly.
        if (showBackground) {
            this.background.getColor().a = 0f;
            action.addAction(Actions.fadeIn(1f));
        }
        action.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                Gdx.app.postRunnable(onAppeared);
                return true;
            }
        });
        // The whole timeline runs on the background actor, independently of the viewContainer fade
        // that re-enables input.
        this.background.addAction(action);

    }
}
