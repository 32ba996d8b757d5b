/*
 * Shows the revive screen after the player dies and turns the player's choice into exactly one of
 * the two callbacks, onRevive or onCancel. The constructor opens a timed warning form when the
 * calculator says the player is not in the top and a warning timeout is configured; otherwise, and
 * after every purchase or profile refresh, it shows the info form. Store and debug purchases set
 * purchaseInProgress, and the APP_RESUME and USER_PROFILE handlers clear it and redraw. These
 * handlers are subscribed only while the view is on stage. If the view leaves the stage before
 * revive or cancel was chosen, onCancel still runs.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.GameApplicationMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.util.CallbackUtils;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.util.PixmapCache;
import net.quamefen.snake.game.behavior.EssenceBonusCalculator;
import net.quamefen.snake.game.command.DeadUpdate;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.service.FServiceError;

public class ReviveViewMobile extends UIRootMobile<ReviveViewMobile> {
    /**
     * Black at 70% opacity, so the game behind the dialog stays dimly visible.
     */
    private static final Color BACKGROUND_COLOR = new Color(0f, 0f, 0f, 0.7f);

    private ReviveViewForm currentForm;
    /**
     * Set when a purchase starts and cleared when a user profile arrives; it stops buyExtraLife
     * from starting a second store purchase.
     */
    private boolean purchaseInProgress;
    /**
     * Stays true until doReviveCallback or doCancelCallback runs; onRemoveFromStage then calls
     * onCancel only if the player never chose.
     */
    private boolean fallbackToOnCancel = true;
    /**
     * Returning from the store app with a purchase still pending refetches the profile; success
     * and error both clear the flag and switch to the info form.
     */
    private final Consumer<Void> onAppResumeHandler = new Consumer<Void>() {
        @Override
        public void accept(Void aVoid) {
            Platform.get().log("ReviveViewMobile - onAppResumeHandler " + purchaseInProgress);
            if (purchaseInProgress) {
                Services.portal.requestUser().handle(new Consumer<FUserProfile>() {
                    @Override
                    public void accept(FUserProfile userProfile) {
                        purchaseInProgress = false;
                        updateView(false);
                    }
                }, new Function<FServiceError, Boolean>() {
                    @Override
                    public Boolean apply(FServiceError fServiceError) {
                        purchaseInProgress = false;
                        updateView(false);
                        return true;
                    }
                });
            }
        }
    };

    /**
     * Any profile push clears the pending flag and redraws the info form, which also picks up a
     * raised essence multiplier in updateView.
     */
    private final Consumer<FUserProfile> onUserProfileHandler = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile fUserProfile) {
            Platform.get().log("ReviveViewMobile - onUserProfileHandler " + purchaseInProgress);
            purchaseInProgress = false;
            updateView(false);
        }
    };

    /**
     * Marks the choice as made before forwarding, so removing the view afterwards does not also
     * fire onCancel.
     */
    private final Consumer<Boolean> doReviveCallback = new Consumer<Boolean>() {
        @Override
        public void accept(Boolean extraLife) {
            fallbackToOnCancel = false;
            onRevive.accept(extraLife);
        }
    };

    private final Runnable doCancelCallback = new Runnable() {
        @Override
        public void run() {
            fallbackToOnCancel = false;
            onCancel.run();
        }
    };

    private final Runnable buyExtraLife = new Runnable() {
        @Override
        public void run() {
            // Does nothing while a purchase is pending or when the extra life is already owned.
            if (!purchaseInProgress && !ClientAuth.getUserProfile().extraLifeForever) {
                purchaseInProgress = true;
                // The purchase starts from a stage action after a 0.05 s delay; the action returns
                // true, so it runs once and is then done.
                addAction(Actions.sequence(Actions.delay(0.05f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        // On success the profile is refreshed first, then the alert is shown, and
                        // its OK button revives with the extra life (true).
                        Platform.get().getPaymentSystemManager().beginPurchase( GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID, null, new Runnable() {
                            @Override
                            public void run() {
                                Services.portal.requestUser().handle(new Consumer<FUserProfile>() {
                                    @Override
                                    public void accept(final FUserProfile userProfile) {
                                        purchaseInProgress = false;
                                        GameApplicationMobile.INSTANCE().setShowSaveProgressAlertForExtraLifeForever();
                                        Alert.showOkCustom(I18.get("EXTRA_LIFE_FOREVER_PURCHASE_SUCCESS"), I18.get("EXTRA_LIFE_FOREVER_PURCHASE_SUCCESS_OK"), new Runnable() {
                                            @Override
                                            public void run() {
                                                doReviveCallback.accept(true);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        return true;
                    }
                }));
            }
        }
    };

    private final Runnable buyExtraLifeDevMode = new Runnable() {
        @Override
        public void run() {
            // Works only for dev-mode profiles. A debug buy replaces the store flow, then the view
            // switches to the info form and revives with the extra life.
            if (ClientAuth.getUserProfile().devMode) {
                purchaseInProgress = true;
                Services.portal.debugBuy(null, GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID, false).handle(new Consumer<FUserProfile>() {
                    @Override
                    public void accept(FUserProfile fUserProfile) {
                        purchaseInProgress = false;
                        GameApplicationMobile.INSTANCE().setShowSaveProgressAlertForExtraLifeForever();
                        updateView(false);
                        Alert.showOk("Debug purchase was successful: " + GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID, new Runnable() {
                            @Override
                            public void run() {
                                doReviveCallback.accept(true);
                            }
                        });
                    }
                });
            }
        }
    };

    private final Consumer<OfferDecl> buyEssenceImprove = new Consumer<OfferDecl>() {
        @Override
        public void accept(final OfferDecl offer) {
            // The success callback only requests the user; clearing the flag and redrawing are
            // left to onUserProfileHandler or onAppResumeHandler.
            purchaseInProgress = true;
            Platform.get().getPaymentSystemManager().beginPurchase(offer.productId, null, new Runnable() {
                @Override
                public void run() {
                    Services.portal.requestUser();
                }
            });
        }
    };

    private final Consumer<OfferDecl> buyEssenceImproveDevMode = new Consumer<OfferDecl>() {
        @Override
        public void accept(final OfferDecl offerDecl) {
            // Unlike the store path, this leaves purchaseInProgress untouched and does not redraw
            // here.
            if (ClientAuth.getUserProfile().devMode) {
                Services.portal.debugBuy(null, offerDecl.productId, false).handle(new Consumer<FUserProfile>() {
                    public void accept(FUserProfile userProfile) {
                        Alert.showOk("Debug purchase was successful: " + offerDecl.productId, new Runnable() {
                            @Override
                            public void run() {
                                GameApplication.INSTANCE.afterPurchaseSuccess(offerDecl.productId, CallbackUtils.REQUEST_USER_RUNNABLE);
                            }
                        });
                    }
                });
            }
        }
    };

    private final DeadUpdate deadUpdate;
    /**
     * Not final, because updateView rebuilds it when the essence multiplier rises.
     */
    private EssenceBonusCalculator calculator;
    private final Consumer<Boolean> onRevive;
    private final Runnable onCancel;

    public ReviveViewMobile(DeadUpdate deadUpdate, Consumer<Boolean> onRevive, Runnable onCancel) {
        this.deadUpdate = deadUpdate;
        calculator = new EssenceBonusCalculator(deadUpdate, ClientAuth.getUserProfile().topThreshold);
        this.onRevive = onRevive;
        this.onCancel = onCancel;
        // Starts with the warning form only if the player is outside the top and the warning
        // timeout is above zero, so a timeout of 0 goes straight to the info form.
        updateView(!calculator.isInTop() && SharedConfig.i().rewardedVideoWarningNotTop10DialogTimeoutSeconds > 0);
    }

    private void updateView(boolean warning) {
        if (warning) {
            // The warning form is built once; later warning calls only update it.
            if (currentForm == null) {
                currentForm = new ReviveWarningForm(doReviveCallback, buyExtraLife, buyExtraLifeDevMode, new Runnable() {
                    @Override
                    public void run() {
                        updateView(false);
                    }
                });
                // Clearing first keeps a single form as the only child.
                clear();
                child(Box.props().fillParent(), (Actor) currentForm);
            }
        } else {
            // Any non-info form, such as the warning form after its timeout, is replaced; an
            // existing info form is reused.
            if (currentForm == null || !(currentForm instanceof ReviveInfoForm)) {
                currentForm = new ReviveInfoForm(calculator, doReviveCallback, buyExtraLife, buyExtraLifeDevMode, buyEssenceImprove, buyEssenceImproveDevMode, doCancelCallback);
                clear();
                child(Box.props().fillParent(), (Actor) currentForm);
            }
        }

        // The profile's essence multiplier defaults to 1. It only ever raises the value on
        // deadUpdate, e.g. 1.0 on deadUpdate and 1.5 in the profile gives 1.5 and a new
        // calculator, while a lower profile value changes nothing. deadUpdate is changed in place.
        float essenceImproveMultiplier = ClientAuth.getUserProfile().getImproveValue(ImproveType.ESSENCE, 1f);
        if (deadUpdate.essenceImproveMultiplier < essenceImproveMultiplier) {
            deadUpdate.essenceImproveMultiplier = essenceImproveMultiplier;
            calculator = new EssenceBonusCalculator(deadUpdate, ClientAuth.getUserProfile().topThreshold);
        }
        currentForm.update(calculator);
    }

    @Override
    public Actor createScreenBackground() {
        return Box.box().background(PixmapCache.getColorDrawable(BACKGROUND_COLOR));
    }

    @Override
    public void onAddToStage() {
        super.onAddToStage();
        // Subscribed on add and unsubscribed on remove, so handlers never redraw a detached view.
        Events.APP_RESUME.subscribe(onAppResumeHandler);
        Events.USER_PROFILE.subscribe(onUserProfileHandler);
    }

    @Override
    public void onRemoveFromStage() {
        super.onRemoveFromStage();
        Events.APP_RESUME.unsubscribe(onAppResumeHandler);
        Events.USER_PROFILE.unsubscribe(onUserProfileHandler);
        // Removal without a choice counts as cancel.
        if (fallbackToOnCancel) {
            onCancel.run();
        }
    }

    /**
     * Each form is redrawn through update with the current calculator.
     */
    public interface ReviveViewForm {
        void update(EssenceBonusCalculator calc);
    }
}
