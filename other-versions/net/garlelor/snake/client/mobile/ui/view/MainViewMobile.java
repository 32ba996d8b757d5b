/*
 * Builds the mobile main portal screen: a central column with a themed logo and a solo or party
 * form, flanked by two columns of menu buttons and two banner slots. The constructor lays
 * everything out and then runs the banner, premium and quest refreshes once. update() re-reads the
 * user profile into the labels and buttons and then refreshes the form. It is re-run when
 * USER_PROFILE fires while the screen is subscribed, and when visibility turns on. act() drives a
 * one-step premium check and an optional banner rotation timer. The ad and post-game methods fade
 * the children and the background.
 */
package net.garlelor.snake.client.mobile.ui.view;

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

import i.b.a.a.r0.i.a.a;
import i.b.a.a.r0.i.a.b_2;
import i.b.a.a.r0.i.a.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.garlelor.snake.client.ClientAuth;
import net.garlelor.snake.client.Events;
import net.garlelor.snake.client.Locator;
import net.garlelor.snake.client.Platform;
import net.garlelor.snake.client.Services;
import net.garlelor.snake.client.mobile.AuthorizationController;
import net.garlelor.snake.client.mobile.GameApplicationMobile;
import net.garlelor.snake.client.mobile.ui.StyleMobile;
import net.garlelor.snake.client.mobile.ui.UIAssetsMobile;
import net.garlelor.snake.client.mobile.ui.UIRootMobile;
import net.garlelor.snake.client.ui.Font;
import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.client.ui.Style;
import net.garlelor.snake.client.ui.UI;
import net.garlelor.snake.client.ui.portal.PortalMainScreen;
import net.garlelor.snake.client.util.Debug;
import net.garlelor.snake.client.util.GdxTaskScheduler;
import net.garlelor.snake.client.view.assets.UIAssets;
import net.garlelor.snake.common.util.Consumer;
import net.garlelor.snake.config.ads.AdApi;
import net.garlelor.snake.config.ads.AdParams;
import net.garlelor.snake.config.ads.BannerConfig;
import net.garlelor.snake.config.ads.GdxAdParams;
import net.garlelor.snake.config.game.Quest;
import net.garlelor.snake.config.game.QuestType;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.engine.client.asset.ImageAsset;
import net.garlelor.snake.engine.client.boxlayout.Align;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.engine.client.boxlayout.HAlign;
import net.garlelor.snake.game.command.DeadUpdate;
import net.garlelor.snake.game.command.FUserProfile;

public class MainViewMobile extends PortalMainScreen<MainViewMobile> {

	private final MainForm mainForm;
	private final Image questsDoneImage = UIAssetsMobile.QUEST_DONE_BUTTON.createImage();
	private final Box viewContainer;
	private final Box premiumBox;
	private final Box questButton;
	private final Label questsLabel;
	private final Label leagueLabel;
	private final Label essenceBalanceLabel;
	private final BannerViewMobile leftGdxBannerView;
	private final BannerViewMobile rightGdxBannerView;

	// Banner rotation position, shared by all instances [static]
	private static int leftBannerSourceIndex = -1;
	private static int rightBannerSourceIndex = -1;
	private GdxTaskScheduler bannerUpdater;
	/**
	 * Re-checks only the premium button's visibility once per 1.0 tick; it advances only when
	 * act() passes it the frame delta.
	 */
	private final GdxTaskScheduler periodicUpdateScheduler = new GdxTaskScheduler(1.0f, new Runnable() {
		@Override
		public void run() {
			updatePremiumBox();
		}
	});
	/**
	 * Assigned only in createScreenBackground; setVisible, showBackgroundBeforeAd and
	 * showPortalAfterGame all dereference it, so that method must run first.
	 */
	private Image background;

	public MainViewMobile(boolean arenaModeDefault, DeadUpdate lastDeadUpdate) {
		// The party form is chosen when arena mode is the default or when the last death came from
		// a party game; with a null lastDeadUpdate only the flag decides.
		mainForm = (arenaModeDefault || (lastDeadUpdate != null && lastDeadUpdate.partyGame))
			? new MainPartyForm(lastDeadUpdate)
			: new MainSoloForm(lastDeadUpdate);

		final ImageAsset logo;
		// The new-year theme wins over Halloween when both flags are set.
		if (SharedConfig.i().newYearTheme) {
			logo = UIAssetsMobile.LOGO_NEW_YEAR;
		} else if (SharedConfig.i().halloweenTheme) {
			logo = UIAssetsMobile.LOGO_HALLOWEEN;
		} else {
			logo = UIAssetsMobile.LOGO;
		}
		child(Box.props(Align.CENTER_TOP).fillParent(), viewContainer = Box.vbox(HAlign.CENTER)
			.paddingTop(34).paddingBottom(48)
			.child(logo.createImage())
			.child(Box.props().fillParent(), (Box) mainForm));
		// The left column steps down in 270-unit rows (34, 304, 574, 844), and the right column
		// uses the same rows; each caption sits 40 units below its button.
		child(Box.props(Align.LEFT_TOP, 30, 34),
			Box.box().child(UI.listener(UIAssetsMobile.SHOP_BUTTON.createButton(), AuthorizationController.authorizeListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Locator.openSkills();
				}
			}))).child(Box.props(Align.CENTER_BOTTOM, 0f, -40),
				new Label(I18.get("SKILLS"), Style.SKIN)));
		child(Box.props(Align.LEFT_TOP, 30, 304),
			Box.box().child(UI.listener(UIAssetsMobile.SKINS_BUTTON.createButton(), new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Locator.openSkinSelector();
				}
			})).child(Box.props(Align.CENTER_BOTTOM, 0f, -40), new Label(I18.get("SKINS"), Style.SKIN)));

		child(Box.props(Align.LEFT_TOP, 30, 574),
			Box.box().child(questButton = createQuestsButton()).child(Box.props(Align.CENTER_BOTTOM, 0f, -40),
				questsLabel = new Label(I18.get("QUESTS"), Style.SKIN)));

		child(Box.props(Align.LEFT_TOP, 30, 844),
			Box.box().child(createRatingButton()).child(Box.props(Align.CENTER, -2f, 32),
				UI.untouchable(leagueLabel = new Label("", Style.labelStyle(Font.FONT42, Style.WHITE_COLOR)))
			).child(Box.props(Align.CENTER_BOTTOM, 0f, 6f), UI.untouchable(new Label(I18.get("LEAGUE"), Style.labelStyle(Font.FONT36, Style.WHITE_COLOR))))
				.child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), new Label(I18.get("RATING"), Style.SKIN)));

		child(Box.props(Align.RIGHT_TOP, 30, 34),
			Box.box().child(Box.box().child(UI.listener(UIAssetsMobile.ESSENCE_BUTTON.createButton(),
				AuthorizationController.authorizeListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						Services.portal.clicked("ESSENCE").silent();
						Locator.openEssenceShop();
					}
				}))).child(Box.props(Align.CENTER_BOTTOM, 0f, -4f),
				essenceBalanceLabel = UI.untouchable(new Label("0", Style.labelStyle(Font.FONT48, Style.WHITE_COLOR)))))
				.child(Box.props(Align.CENTER_BOTTOM, 0f, -40f), new Label(I18.get("ESSENCE"), Style.SKIN)));
		// The listener is attached to the whole box, so the caption label is clickable along with
		// the button.
		child(Box.props(Align.RIGHT_TOP, 30, 304), UI.listener(Box.box().child(UIAssetsMobile.OFFERS_BUTTON.createButton())
			.child(Box.props(Align.CENTER_BOTTOM, 0f, -40),
				new Label(I18.get("OFFERS"), Style.SKIN)),
			AuthorizationController.authorizeListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Services.portal.clicked("OFFERS").silent();
					Locator.openOffers();
				}
			})));
		child(Box.props(Align.RIGHT_TOP, 30, 574),
			UI.listener(premiumBox = Box.box().child(UIAssetsMobile.PREMIUM_BUTTON.createButton())
				.child(Box.props(Align.CENTER_BOTTOM, 0f, 3),
					new Label(I18.get("REMOVE_ADS"),
						StyleMobile.labelStyle36(Style.WHITE_COLOR)))
				.child(Box.props(Align.CENTER_BOTTOM, 0f, -40),
					new Label(I18.get("REMOVE_ADS2"), Style.SKIN)),
				AuthorizationController.authorizeListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						Services.portal.clicked("PREMIUM").silent();
						Locator.openPremium();
					}
				})));
		child(Box.props(Align.RIGHT_TOP, 30, 844),
			Box.box().child(Box.props(Align.CENTER_BOTTOM), UI.listener(UIAssetsMobile.SETTINGS_BUTTON.createButton(),
				new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						Locator.open(new SettingsViewMobile());
					}
				})));

		// Banner slots sit 268 units in from each side and 332 down, and start hidden;
		// updateBanners decides what they show.
		child(Box.props(Align.LEFT_TOP, 244 + 24, 300 + 32), leftGdxBannerView = new BannerViewMobile());
		leftGdxBannerView.setVisible(false);
		child(Box.props(Align.RIGHT_TOP, 244 + 24, 300 + 32), rightGdxBannerView = new BannerViewMobile());
		rightGdxBannerView.setVisible(false);
		updateBanners();
		updatePremiumBox();
		updateQuestsButton();
	}

	/**
	 * The done marker overlays the top-right of the quest button and is untouchable, so taps fall
	 * through to the button listener.
	 */
	private Box createQuestsButton() {
		Button button = UIAssetsMobile.QUEST_BUTTON.createButton();
		return UI.listener(Box.box()
			.child(Box.props().align(Align.RIGHT_CENTER), button)
				.child(Box.props().pos(Align.RIGHT_TOP, 0f, 0),
					UI.untouchable(questsDoneImage)),
			AuthorizationController.authorizeListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Services.portal.clicked("QUESTS").silent();
					FUserProfile userProfile = ClientAuth.getUserProfile();
					// Activation is requested without waiting: the quests view opens immediately,
					// and the local questsActive flag is set only if the portal answers true.
					// Errors are ignored, leaving the flag false.
					if (!userProfile.questsActive) {
						Services.portal.activeQuests().handleIgnoreError(new Consumer<Boolean>() {
							@Override
							public void accept(Boolean object) {
								if (object) {
									ClientAuth.getUserProfile().questsActive = true;
								}
							}
						});
					}
					Locator.openQuestsView();
				}
			}));
	}

	private static Button createRatingButton() {
		return UI.listener(UIAssetsMobile.RATING_BUTTON.createButton(),
			AuthorizationController.authorizeListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Services.portal.clicked("RATING").silent();
					// The loading actor is handed to both result handlers of the league request.
					Actor loadingActor = UI.showLoadingAnimation();
					Services.portal.getUserLeague().handle(new c_2(loadingActor), new b_2(loadingActor));
				}
			}));
	}

	/**
	 * Returns true when every quest reports completed, so an empty quest map also counts as
	 * completed and hides the quest button.
	 */
	private static boolean questsCompleted() {
		for (Map.Entry<QuestType, Quest> entry : ClientAuth.getUserProfile().quests.entrySet()) {
			if (!entry.getValue().isCompleted(entry.getKey())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Held in a field so the same instance is passed to USER_PROFILE subscribe and unsubscribe.
	 */
	final private Consumer<FUserProfile> updateConsumer = new Consumer<FUserProfile>() {
		@Override
		public void accept(FUserProfile object) {
			MainViewMobile.this.update();
		}
	};

	public final void tryShowSaveProgressAlertForExtraLifeForever() {
		GameApplicationMobile.INSTANCE().tryShowSaveProgressAlertForExtraLifeForever(new Runnable() {
			@Override
			public void run() {
				Debug.log("tryShowSaveProgressAlertForExtraLifeForever - finished");
				update();
			}
		});
	}

	private void update() {
		// Shows the league one-based, and never below 1: league 2 gives 3, while league 0 or -1
		// both give 1, before latinStr formats it.
		leagueLabel.setText(UIAssets.latinStr(Math.max(1, ClientAuth.getUserProfile().league + 1)));
		boolean loggedIn = ClientAuth.getUserProfile().role.loggedIn();
		// The essence label is hidden rather than cleared for users who are not logged in, so it
		// keeps its last text.
		essenceBalanceLabel.setVisible(loggedIn);
		if (loggedIn) {
			essenceBalanceLabel.setText(String.valueOf(ClientAuth.getUserProfile().essence));
		}
		updatePremiumBox();
		updateQuestsButton();
		mainForm.update();
	}

	/**
	 * Advances the rotation index with wrap-around and returns the new one: from -1 it goes to 0,
	 * and with 3 banners index 2 wraps to 0. An empty list hides the view, clears the platform
	 * slot and resets the index to -1. GDX banners render in the view and clear the platform slot.
	 * AdMob banners clear the view and hand the config to the platform banners manager.
	 */
	private static int updateBanner(int sourceIndex, List<BannerConfig> banners,
		BannerViewMobile bannerView, String place) {
		if (banners.isEmpty()) {
			bannerView.setVisible(false);
			Platform.get().getBannersManager().refresh(place, null);
			return -1;
		}

		final int newSourceIndex = (sourceIndex + 1 < banners.size()) ? sourceIndex + 1 : 0;
		BannerConfig bannerConfig = banners.get(newSourceIndex);
		if (AdApi.GDX.name().equals(bannerConfig.source.api)) {
			Platform.get().getBannersManager().refresh(place, null);
			bannerView.update(bannerConfig);
		} else if (AdApi.ADMOB.name().equals(bannerConfig.source.api)) {
			bannerView.update(null);
			Platform.get().getBannersManager().refresh(place, bannerConfig);
		}
		return newSourceIndex;
	}

	/**
	 * Returns without touching the banners before the shared config arrives, for premium users, or
	 * when the platform has no banner list.
	 */
	private void updateBanners() {
		if (!SharedConfig.isAssigned()) {
			return;
		}
		if (ClientAuth.hasUserProfile() && ClientAuth.isPremiumActive()) {
			return; //premium -> no ad
		}

		final List<BannerConfig> portalBannerAds = SharedConfig.i().portalBannerAds.get(Platform.get().getPlatformType());
		if (portalBannerAds == null || portalBannerAds.isEmpty()) {
			return;
		}
		ArrayList<BannerConfig> leftPortalBannerAds = new ArrayList<BannerConfig>();
		ArrayList<BannerConfig> rightPortalBannerAds = new ArrayList<BannerConfig>();
		// Skips entries with no source or with an API other than GDX or AdMob, and GDX entries
		// whose params are set but are not GdxAdParams. Entries whose place is "PortalLeft" go
		// left and every other place goes right.
		for (BannerConfig bannerConfig : portalBannerAds) {
			if (bannerConfig.source == null) {
				continue;
			}
			if (!AdApi.GDX.name().equals(bannerConfig.source.api)
				&& !AdApi.ADMOB.name().equals(bannerConfig.source.api)) {
				continue;
			}
			if (AdApi.GDX.name().equals(bannerConfig.source.api)) {
				final AdParams params = bannerConfig.source.params;
				if (params != null && !(params instanceof GdxAdParams)) {
					continue;
				}
			}
			if ("PortalLeft".equals(bannerConfig.place)) {
				leftPortalBannerAds.add(bannerConfig);
			} else {
				rightPortalBannerAds.add(bannerConfig);
			}
		}
		// The indices are static, so a new screen instance continues the rotation where the
		// previous one stopped.
		leftBannerSourceIndex = updateBanner(leftBannerSourceIndex, leftPortalBannerAds, leftGdxBannerView, "PortalLeft");
		rightBannerSourceIndex = updateBanner(rightBannerSourceIndex, rightPortalBannerAds, rightGdxBannerView, "PortalRight");

		// The rotation timer is created at most once per instance, and only when a side has more
		// than one banner and a positive period is configured. The period is divided by 1000, so
		// 30000 becomes 30.
		if (bannerUpdater == null && (leftPortalBannerAds.size() > 1 || rightPortalBannerAds.size() > 1)) {
			if (SharedConfig.i().portalBannerAdsRefreshPeriod > 0) {
				bannerUpdater = new GdxTaskScheduler(
					SharedConfig.i().portalBannerAdsRefreshPeriod / 1000f, new Runnable() {
					@Override
					public void run() {
						updateBanners();
					}
				});
			}
		}
	}

	private void updatePremiumBox() {
		premiumBox.setVisible(!ClientAuth.isPremiumActive());
	}

	private void updateQuestsButton() {
		// Quests show only when enabled in config, the user is logged in, and some quest is still
		// incomplete.
		boolean questsVisible = SharedConfig.i().enableQuests && ClientAuth.getUserProfile().role.loggedIn() && !questsCompleted();
		questButton.setVisible(questsVisible);
		questsLabel.setVisible(questsVisible);
		// Before quests are activated the marker is always shown. Afterwards it shows only while
		// some quest reports a reward available, and the loop stops at the first such quest.
		if (!ClientAuth.getUserProfile().questsActive) {
			questsDoneImage.setVisible(true);
		} else {
			questsDoneImage.setVisible(false);
			FUserProfile userProfile = ClientAuth.getUserProfile();
			// Reads quests through getUserProfile() on the profile; a null map leaves the marker
			// hidden.
			if (userProfile.getUserProfile().quests == null) {
				return;
			}
			nextQuest:
			for (Map.Entry<QuestType, Quest> entry : userProfile.getUserProfile().quests.entrySet()) {
				if (entry.getValue().isRewardAvailable(entry.getKey())) {
					questsDoneImage.setVisible(true);
					break nextQuest;
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		periodicUpdateScheduler.act(delta);
		// The banner timer is null until updateBanners sees enough banners to rotate.
		if (bannerUpdater != null) {
			bannerUpdater.act(delta);
		}
	}

	@Override
	public Actor createScreenBackground() {
		return UIRootMobile.createBackground(background = UIRootMobile.createBackgroundImage());
	}

	@Override
	public void onAddToStage() {
		// Subscribing here and unsubscribing in onRemoveFromStage keeps profile updates from
		// reaching a screen that is not shown. The trailing update() covers changes made while
		// unsubscribed.
		Events.USER_PROFILE.subscribe(updateConsumer);
		Events.MAIN_SCREEN_CHANGED.fire(true);
		Services.portal.actualizeCombatResults().silent();
		Platform.get().sendLocalEvents();
		update();
	}

	@Override
	public void onRemoveFromStage() {
		Events.USER_PROFILE.unsubscribe(updateConsumer);
		Events.MAIN_SCREEN_CHANGED.fire(false);
	}

	@Override
	public void onVisibleChanged(boolean value) {
		super.onVisibleChanged(value);
		Events.MAIN_SCREEN_CHANGED.fire(value);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		background.setVisible(visible);
		// Make sure nothing that listens on USER_PROFILE is active in the background
		if (!visible) {
			// Each visibility change re-runs the add or remove hook, so showing the screen again
			// also re-requests combat results and re-sends local events.
			onRemoveFromStage();
		} else {
			onAddToStage();
		}
	}

	@Override
	public void showBackgroundBeforeAd(float duration) {
		for (Actor child : getChildren()) {
			// Only the children are made transparent; showPortalAfterGame restores any child left
			// at alpha 0.
			child.getColor().a = 0;
		}
		background.addAction(Actions.fadeIn(duration));
	}

	@Override
	public void showPortalAfterGame(boolean animateInterface, boolean animateBackground, final Runnable onTouchable,
		final Runnable onAppeared) {
		for (Actor actor : getChildren()) {
			if (actor.getColor().a == 0) {
				actor.getColor().a = 1f;
			}
		}
		// Without animation both callbacks run synchronously, in order, before returning.
		if (!animateInterface) {
			onTouchable.run();
			onAppeared.run();
			return;
		}
		// Input stays off until the 0.4-second fade of the central column finishes; onTouchable is
		// then posted to the next frame rather than run inside the action.
		touchable(Touchable.disabled);
		viewContainer.getColor().a = 0;
		viewContainer.addAction(Actions.sequence(Actions.fadeIn(0.4f), new Action() {
			@Override
			public boolean act(float delta) {
				touchable(Touchable.enabled);
				Gdx.app.postRunnable(onTouchable);
				return true;
			}
		}));

		// A SequenceAction runs its steps in order on the background. It posts a runnable, waits 3
		// seconds, optionally fades the background in over 1 second, then posts onAppeared. That
		// is 4 seconds in all with the background fade, or 3 without.
		ParallelAction bundle = new SequenceAction();
		bundle.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				Gdx.app.postRunnable(new a(this));
				return true;
			}
		});
		bundle.addAction(Actions.delay(3f));
		if (animateBackground) {
			// The background is zeroed only when it is animated; otherwise it keeps its current
			// alpha.
			background.getColor().a = 0f;
			bundle.addAction(Actions.fadeIn(1f));
		}
		bundle.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				Gdx.app.postRunnable(onAppeared);
				return true;
			}
		});
		background.addAction(bundle);
	}
}
