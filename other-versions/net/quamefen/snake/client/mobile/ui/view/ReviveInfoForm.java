/*
 * Builds a mobile revive screen: a left panel with the combat result, a button that calls
 * doRevive, an end-game link, and a right column with two permanent purchases (an extra life and
 * an essence multiplier upgrade). The constructor lays out the fixed parts and leaves three empty
 * boxes that only update fills, so update must run at least once before the result rows and offer
 * buttons appear. Each update rebuilds those boxes from the given EssenceBonusCalculator and the
 * user profile, and records in two flags whether each purchase can still be bought. It then shows
 * the speech bubble only if one of them can. User actions leave the form only through the
 * callbacks passed to the constructor.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.util.OfferUtils;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.offers.ImproveItemTemplate;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.behavior.EssenceBonusCalculator;

/**
 * The interface is met by update, which refills the dynamic boxes whenever the caller has a new
 * calculator.
 */
public class ReviveInfoForm extends Box<ReviveInfoForm> implements ReviveViewMobile.ReviveViewForm {

    /**
     * Set as a side effect of getEssenceImproveButton, true when a next multiplier offer exists,
     * and read by update right afterwards to decide bubble visibility.
     */
    private boolean essenceImproveAvailable;
    /**
     * Set by getExtraLifeButton to the inverse of the profile's extraLifeForever flag; like the
     * flag above, it reflects the state as of the latest update.
     */
    private boolean extraLifeAvailable;

    /**
     * Starts as the constructor argument and is replaced on each update; getEssenceImproveButton
     * reads this field rather than taking a parameter, so it must hold the current calculator
     * before that method runs.
     */
    private EssenceBonusCalculator essenceBonusCalculator;

    /**
     * Called when the extra life price button is clicked; the dev-mode variant below fires on a
     * long press of the same button instead.
     */
    private final Runnable onExtraLife;
    private final Runnable onExtraLifeDevMode;
    /**
     * Both essence callbacks receive the OfferDecl captured when the button was built, so a click
     * reflects the offer found at the last update, not a fresh lookup.
     */
    private final Consumer<OfferDecl> onEssenceImprove;
    private final Consumer<OfferDecl> onEssenceImproveDevMode;

    /**
     * Filled by update with the rows from getCombatResults; it is cleared first, so repeated
     * updates replace the rows rather than stack them.
     */
    private final Box combatResultsBox;
    /**
     * Holds the speech bubble text; after construction only its visibility changes, set in update.
     */
    private final Box bubbleBox;
    /**
     * The two purchase slots sit side by side in one horizontal box and are each rebuilt wholesale
     * on update.
     */
    private final Box extraLifeBox;
    private final Box essenceImproveBox;

    /**
     * Wires the callbacks and builds every static actor. The calculator is used here only for the
     * weight and position in the GAME_RESULT_REGISTERED1 text, which update never rebuilds, so
     * that text keeps the values from construction time.
     */
    public ReviveInfoForm(
            EssenceBonusCalculator essenceBonusCalculator,
            Consumer<Boolean> doRevive,
            Runnable onExtraLife,
            Runnable onExtraLifeDevMode,
            Consumer<OfferDecl> onEssenceImprove,
            Consumer<OfferDecl> onEssenceImproveDevMode,
            Runnable doCancel
    ) {
        // Stored for getEssenceImproveButton; update overwrites it later.
        this.essenceBonusCalculator = essenceBonusCalculator;

        this.onExtraLife = onExtraLife;
        this.onExtraLifeDevMode = onExtraLifeDevMode;
        this.onEssenceImprove = onEssenceImprove;
        this.onEssenceImproveDevMode = onEssenceImproveDevMode;

        // The frame behind the left panel is a two-row Table: a top strip image, then a background
        // image that expands to fill the rest.
        Table body = new Table();
        // The top strip is inset by 80 on each side, and its bottom padding of -19.5 lets it
        // overlap the background row beneath it.
        body.add(box().child(props().fillWidth(), UIAssetsMobile.CONTENTFRAME_TOP.createImage()).paddingLeft(80f).paddingRight(80f).paddingBottom(-19.5f)).expandX().fillX();
        body.row();
        body.add(box().child(props().fillParent(), UIAssetsMobile.CONTENTFRAME_BG.createImage())).expand().fill();
        // swapActor exchanges the two children's drawing order without touching their table cells.
        // The background, added second, is therefore drawn first, and the overlapping top strip is
        // painted over it.
        body.swapActor(0, 1);

        // @formatter:off
        child(
            props(Align.CENTER, -400, 20).width(784).height(870),
            box()
                    .child(props().fillParent(), body)
                    .child(
                            props(Align.CENTER_TOP, 0, 70),
                            UI.label(I18.get("REVIVE_COMBAT_ENDED"), StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR))
                    ).child(
                            props(Align.CENTER_TOP, 0, 190),
                            box()
                                    .background(UIAssetsMobile.INFO_BG.getDrawable())
                                    .child(
                                            I18.mega("GAME_RESULT_REGISTERED1", essenceBonusCalculator.getWeight(), essenceBonusCalculator.getPosition())
                                            .padding(70f, 70f, 10f, 10f)
                                    )
                    ).child(
                            props(Align.CENTER_TOP, 0, 330).width(500),
                            combatResultsBox = box()
                    ).child(
                            props(Align.CENTER_BOTTOM, 0, 60).width(530).height(144),
                            UI.listener(new Button(
                                    hbox(VAlign.MIDDLE)
                                            .padding(-10)
                                            .child(UIAssetsMobile.ICON_VIDEO.createImage())
                                            .child(UI.label(I18.get("REVIVE_WATCH"), StyleMobile.labelStyle42(Style.WHITE_COLOR))),
                                    StyleMobile.buttonPurple()), new ChangeListener() {
                                // A change event on the video button calls doRevive with false;
                                // this is the only place the form invokes doRevive.
                                public void changed (ChangeEvent event, Actor actor) {
                                    doRevive.accept(false);
                                }
                            }
                            )
                    )
        ).child(
                props(Align.CENTER, 400, -140),
                vbox(HAlign.CENTER, 48)
                        .child(
                                props().width(550).height(260),
                                bubbleBox = box()
                                        .background(UIAssetsMobile.BUBBLE.getDrawable())
                                        .child(
                                                props(Align.CENTER, 0, -10).width(500),
                                                UI.wrap(UI.label(I18.get("REVIVE_BUBBLE_TEXT"), StyleMobile.labelStyle36(Style.BRIGHT_GREEN_COLOR)))
                                        )
                        ).child(
                                hbox(VAlign.TOP, 50)
                                        .child(extraLifeBox = box())
                                        .child(essenceImproveBox = box())
                        )
        ).child(
                props(Align.CENTER_TOP, 680, 0),
                UIAssetsMobile.SNAIL_SMILED.createImage()
        ).child(
                props(Align.CENTER_BOTTOM, 0, 40),
                UI.listener(new TextButton(
                        I18.get("END_GAME"),
                        StyleMobile.textButtonLinkUnderline()
                ), new ChangeListener() {
                    // The underlined END_GAME link only calls doCancel; the form itself does not
                    // hide or reset anything.
                    public void changed (ChangeEvent event, Actor actor) {
                        doCancel.run();
                    }
                })
        );
        // @formatter:on
    }

    /**
     * Picks one of two layouts from isInTop. Both end with a separator and a total row showing
     * resultingEssenceAmount, while the figures above the separator differ.
     */
    private Actor getCombatResults(EssenceBonusCalculator bonusCalculator) {
        if (bonusCalculator.isInTop()) {
            // In-top layout: itemised rows for the essence for length, the boost essence
            // collected, and the multiplier from getEssenceImproveMultiplier, followed by the
            // total. Each row places its label at LEFT_CENTER and its value at RIGHT_CENTER of a
            // full-width box, so labels and values form two columns.
            return vbox(HAlign.CENTER, 10)
                    .paddingTop(-20)
                    .child(
                            props().fillWidth(),
                            box()
                                    .child(
                                            props(Align.LEFT_CENTER),
                                            UI.label(I18.get("REWARD_FOR_LENGTH"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), 8)
                                    ).child(
                                            props(Align.RIGHT_CENTER),
                                            hbox(VAlign.MIDDLE, 10)
                                                    .child(UIAssetsMobile.ICON_ESSENCE.createImage())
                                                    .child(UI.label(String.valueOf(bonusCalculator.getEssence()), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                                    )
                    )
                    .child(
                            props().fillWidth(),
                            box()
                                    .child(
                                            props(Align.LEFT_CENTER),
                                            UI.label(I18.get("REWARD_BOOST_ESSENCE_COLLECTED"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), 8)
                                    ).child(
                                            props(Align.RIGHT_CENTER),
                                            hbox(VAlign.MIDDLE, 20)
                                                    .child(UIAssetsMobile.ICON_BOOST_ESSENCE.createImage())
                                                    .child(UI.label(String.valueOf(bonusCalculator.getBoostEssence()), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                                    )
                    )
                    .child(
                            props().fillWidth(),
                            box()
                                    .child(
                                            props(Align.LEFT_CENTER),
                                            UI.label(I18.get("REWARD_ESSENCE_BONUS"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), 8)
                                    ).child(
                                            props(Align.RIGHT_CENTER),
                                            UI.label(I18.formatMultiplier(bonusCalculator.getEssenceImproveMultiplier()), StyleMobile.labelStyle36(Style.YELLOW_COLOR))
                                    )
                    )
                    .child(
                            props().fillWidth(),
                            UIAssetsMobile.SEPARATOR_LINE.createImage()
                    ).child(
                            props().fillWidth(),
                            box()
                                    .child(
                                            props(Align.LEFT_CENTER),
                                            UI.label(I18.get("REWARD_ESSENCE_TOTAL"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), 8)
                                    ).child(
                                            props(Align.RIGHT_CENTER),
                                            hbox(VAlign.MIDDLE, 10)
                                                    .child(UIAssetsMobile.ICON_ESSENCE.createImage())
                                                    .child(UI.label(String.valueOf(bonusCalculator.resultingEssenceAmount()), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                                    )
                    );

        } else {
            // Outside the top, the layout is a wrapped message that includes the profile's
            // topThreshold, a single improvedEssenceAmount figure, then the total.
            // ClientAuth.getUserProfile() is called here, so it must return a profile whenever
            // update runs for such a result.
            return vbox(HAlign.CENTER, 20)
                    .child(
                            props().fillWidth(),
                            UI.wrap(UI.label(I18.get("REVIVE_NOT_TOP", ClientAuth.getUserProfile().topThreshold), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), 1))
                    )
                    .child(
                            hbox(VAlign.MIDDLE, 10)
                                    .paddingTop(10)
                                    .paddingBottom(30)
                                    .child(UIAssetsMobile.ICON_ESSENCE.createImage())
                                    .child(UI.label(String.valueOf(bonusCalculator.improvedEssenceAmount()), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                    ).child(
                            props().fillWidth(),
                            UIAssetsMobile.SEPARATOR_LINE.createImage()
                    ).child(
                            hbox(VAlign.MIDDLE, 10)
                                    .child(
                                            props().width(350),
                                            UI.label(I18.get("REWARD_ESSENCE_TOTAL"), StyleMobile.labelStyle36(Style.GREEN_COLOR), 8)
                                    ).child(UIAssetsMobile.ICON_ESSENCE.createImage())
                                    .child(UI.label(String.valueOf(bonusCalculator.resultingEssenceAmount()), StyleMobile.labelStyle36(Style.GREEN_COLOR)))
                    );
        }
    }

    /**
     * Builds the essence multiplier offer column and records its availability in
     * essenceImproveAvailable. The next offer is looked up from the current multiplier. When none
     * exists, the same column is shown dimmed, with an ACTIVATED tick instead of a price button.
     */
    private Actor getEssenceImproveButton() {
        // Reads the field, not update's parameter, which is why update assigns the field before
        // calling this.
        OfferDecl offerDecl = OfferUtils.getNextEssenceImproveOffer(essenceBonusCalculator.getEssenceImproveMultiplier());
        // A null offer means there is no further upgrade for the current multiplier; the flag
        // drives both the branch below and the bubble in update.
        essenceImproveAvailable = offerDecl != null;
        // With an offer, the badge shows the multiplier that offer would grant, read from its
        // ImproveItemTemplate; the cast requires every such offer to carry that template type.
        // Without an offer, the badge shows the multiplier already in effect. For example, with a
        // current multiplier m and a next offer whose improve.value is n, the badge reads n
        // formatted as a multiplier; once no offer remains, it reads m.
        String improveMultiplier = I18.formatMultiplier(essenceImproveAvailable
                ? ((ImproveItemTemplate) offerDecl.template).improve.value
                : essenceBonusCalculator.getEssenceImproveMultiplier());

        // @formatter:off
        Actor buttonImage = UIAssetsMobile.ICON_ESSENCE_162.createImage();
        // The info row is a badge, with the multiplier text laid over an orange background,
        // followed by two stacked caption lines. It is kept in a local so it can be dimmed below.
        Actor infoRow = hbox(VAlign.MIDDLE, 10)
                .paddingTop(-10)
                .child(
                        box()
                                .paddingTop(10)
                                .child(
                                        props(Align.CENTER),
                                        UIAssetsMobile.LABEL_BG_ORANGE.createImage()
                                )
                                .child(
                                        props(Align.CENTER, 0, 7),
                                        UI.label(improveMultiplier, StyleMobile.labelStyle36(Style.WHITE_COLOR))
                                )

                )
                .child(
                        vbox(HAlign.LEFT, -15)
                                .child(UI.label(I18.get("BOOST_ESSENCE__REWARD"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                .child(UI.label(I18.get("BOOST_ESSENCE__FOREVER"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                );
        // Column of icon, info row and a fixed 30-high spacer; the price button or the ACTIVATED
        // marker is appended after the spacer depending on availability.
        Box buttonBox = vbox(HAlign.CENTER, -20)
                .child(buttonImage)
                .child(infoRow)
                .child(
                        props().height(30),
                        box()
                );
        // @formatter:on

        if (essenceImproveAvailable) {
            // @formatter:off
            String priceLabel = I18.formatProductPrice(SharedConfig.i().products.get(offerDecl.productId));
            // Each update creates a new, enabled button here, so a button disabled by a click
            // becomes usable again only when update rebuilds this slot.
            buttonBox.child(
                    UI.listener(new TextButton(
                                    priceLabel,
                                    StyleMobile.textButtonSmall(StyleMobile.labelStyle36(Style.WHITE_COLOR))
                            ), new ChangeListener() {
                                public void changed (ChangeEvent event, Actor actor) {
                                    // защита от двойного нажатия на кнопку
                                    ((Button) actor).setDisabled(true);
                                    // The offer passed on is the one captured at build time; after
                                    // a purchase changes the multiplier, another update is needed
                                    // for the slot to show the next offer.
                                    onEssenceImprove.accept(offerDecl);
                                }
                            },
                            new ActorGestureListener() {
                                // A long press on the price button sends the same offer to the
                                // dev-mode callback instead of the regular one.
                                @Override
                                public boolean longPress(Actor actor, float x, float y) {
                                    onEssenceImproveDevMode.accept(offerDecl);
                                    // Returning false does not mark the long press as handled by
                                    // this listener.
                                    return false;
                                }
                            }
                    )
            );
            // @formatter:on
        } else {
            // @formatter:off
            buttonImage.getColor().a = 0.5f;
            // With no offer left, the icon and the info row are both drawn at half opacity (alpha
            // 0.5), and the ACTIVATED tick replaces the price button.
            infoRow.getColor().a = 0.5f;

            buttonBox.child(
                    vbox(HAlign.CENTER).child(
                            box()
                                    .padding(8, 8, 12, 12)
                                    .child(UIAssetsMobile.BUTTON_ACTIVATED_TICK.createImage())
                    ).child(
                            UI.label(I18.get("ACTIVATED"), StyleMobile.labelStyle18(Style.BRIGHT_GREEN_COLOR))
                    )
            );
            // @formatter:on
        }

        // Returned to update, which places it in essenceImproveBox.
        return buttonBox;
    }

    /**
     * Builds a column of the same shape as the essence offer, but availability depends only on the
     * profile's extraLifeForever flag, with no offer lookup, and the badge always reads +1.
     */
    private Actor getExtraLifeButton() {
        Actor buttonImage;
        Actor infoRow;
        Box buttonBox;

        // Written before the layout is built and read by update after this method returns. Once
        // the profile reports extraLifeForever as true, the slot shows the dimmed ACTIVATED state.
        extraLifeAvailable = !ClientAuth.getUserProfile().extraLifeForever;

        // @formatter:off
        buttonImage = UIAssetsMobile.ICON_HEART_162.createImage();
        infoRow = hbox(VAlign.MIDDLE, 10)
                .paddingTop(-10)
                .child(
                        box()
                                .paddingTop(10)
                                .child(
                                        props(Align.CENTER),
                                        UIAssetsMobile.LABEL_BG_BLUE.createImage()
                                )
                                .child(
                                        props(Align.CENTER, 0, 7),
                                        UI.label("+1", StyleMobile.labelStyle36(Style.WHITE_COLOR))
                                )

                )
                .child(
                        vbox(HAlign.LEFT, -15)
                                .child(UI.label(I18.get("EXTRA_LIFE__LIFE"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                                .child(UI.label(I18.get("EXTRA_LIFE__FOREVER"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                );
        buttonBox = vbox(HAlign.CENTER, -20)
                .child(buttonImage)
                .child(infoRow)
                .child(
                        props().height(30),
                        box()
                );
        // @formatter:on

        if (extraLifeAvailable) {
            // The price comes from the shared product table under
            // GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID rather than from an offer declaration.
            String priceLabel = I18.formatProductPrice(SharedConfig.i().products.get(GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID));
            buttonBox.child(
                    UI.listener(new TextButton(
                                    priceLabel,
                                    StyleMobile.textButtonSmall(StyleMobile.labelStyle36(Style.WHITE_COLOR))
                            ), new ChangeListener() {
                                public void changed (ChangeEvent event, Actor actor) {
                                    // защита от двойного нажатия на кнопку
                                    ((Button) actor).setDisabled(true);
                                    // onExtraLife takes no arguments; the button stays disabled
                                    // until the next update rebuilds extraLifeBox.
                                    onExtraLife.run();
                                }
                            },
                            new ActorGestureListener() {
                                @Override
                                public boolean longPress(Actor actor, float x, float y) {
                                    // A long press routes to the dev-mode extra life callback
                                    // instead of onExtraLife.
                                    onExtraLifeDevMode.run();
                                    return false;
                                }
                            }
                    )
            );
        } else {
            // @formatter:off
            buttonImage.getColor().a = 0.5f;
            // The heart icon and the info row are both faded to alpha 0.5 to mark the inactive
            // state, next to the ACTIVATED tick.
            infoRow.getColor().a = 0.5f;

            buttonBox.child(
                    vbox(HAlign.CENTER).child(
                            box()
                                    .padding(8, 8, 12, 12)
                                    .child(UIAssetsMobile.BUTTON_ACTIVATED_TICK.createImage())
                    ).child(
                            UI.label(I18.get("ACTIVATED"), StyleMobile.labelStyle18(Style.BRIGHT_GREEN_COLOR))
                    )
            );
            // @formatter:on
        }

        return buttonBox;
    }

    /**
     * Refreshes every dynamic part from the new calculator. The order matters: the field is set
     * first because getEssenceImproveButton reads it. The bubble visibility is set last because it
     * reads the two flags that the button builders write.
     */
    @Override
    public void update(EssenceBonusCalculator essenceBonusCalculator) {
        this.essenceBonusCalculator = essenceBonusCalculator;

        // Each box is cleared before its new child is added, so the previous content is replaced.
        combatResultsBox.clear();
        combatResultsBox.child(props().fillParent(), getCombatResults(essenceBonusCalculator));

        extraLifeBox.clear();
        extraLifeBox.child(getExtraLifeButton());

        essenceImproveBox.clear();
        essenceImproveBox.child(getEssenceImproveButton());

        // The bubble shows while at least one purchase is still offered. For example, with
        // extraLifeAvailable false and essenceImproveAvailable true it stays visible; only when
        // both are false is it hidden.
        bubbleBox.setVisible(extraLifeAvailable || essenceImproveAvailable);
    }

}
