/*
 * Lays out a mobile revive dialog and keeps its changing parts current: a results panel, a revive
 * button, an end-game link and two permanent-purchase slots for an extra life and an essence
 * multiplier. The constructor places four top-level children and leaves combatResultsBox,
 * extraLifeBox and essenceImproveBox empty; update fills all three from an EssenceBonusCalculator
 * and the user profile. The two slot builders write availability flags that update reads straight
 * afterwards to show or hide the speech bubble, so the builders must run before that check. Button
 * presses are forwarded to the callbacks handed to the constructor.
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
 * Revive form for a player who made the top or did not.
 * Contains: combat result, dialog buttons.
 */
public class ReviveInfoForm extends Box<ReviveInfoForm> implements ReviveViewMobile.ReviveViewForm  {

    /**
     * True when OfferUtils found a next multiplier offer during the last getEssenceImproveButton
     * call.
     */
    private boolean essenceImproveAvailable;

    /**
     * Holds the inverse of the profile's extraLifeForever flag as of the last getExtraLifeButton
     * call.
     */
    private boolean extraLifeAvailable;

    /**
     * Read by getEssenceImproveButton; update replaces it before rebuilding.
     */
    private EssenceBonusCalculator essenceBonusCalculator;

    /**
     * Extra life price button: a click runs onExtraLife, a long press runs onExtraLifeDevMode.
     */
    private final Runnable onExtraLife;
    private final Runnable onExtraLifeDevMode;

    /**
     * Essence price button callbacks; both receive the offer captured when update last built the
     * slot.
     */
    private final Consumer<OfferDecl> onEssenceImprove;
    private final Consumer<OfferDecl> onEssenceImproveDevMode;

    /**
     * Replaced on every update with the output of getCombatResults.
     */
    private final Box combatResultsBox;
    /**
     * After construction, only its visibility changes.
     */
    private final Box bubbleBox;

    /**
     * Slot containers placed side by side; emptied and refilled by update.
     */
    private final Box extraLifeBox;
    private final Box essenceImproveBox;

    /**
     * The calculator passed here fills the GAME_RESULT_REGISTERED1 weight and position text once;
     * later updates do not rebuild that text.
     */
    public ReviveInfoForm(final EssenceBonusCalculator essenceBonusCalculator, final Consumer<Boolean> doRevive, final Runnable onExtraLife, final Runnable onExtraLifeDevMode,
                          final Consumer<OfferDecl> onEssenceImprove, final Consumer<OfferDecl> onEssenceImproveDevMode,
                          final Runnable doCancel) {

        this.essenceBonusCalculator = essenceBonusCalculator;

        this.onExtraLife = onExtraLife;
        this.onExtraLifeDevMode = onExtraLifeDevMode;

        this.onEssenceImprove = onEssenceImprove;
        this.onEssenceImproveDevMode = onEssenceImproveDevMode;

        // Two-row Table: the top frame strip over a background image that expands to fill the
        // rest.
        final Table table = new Table();
        table.add(box().child(props().fillWidth(), UIAssetsMobile.CONTENTFRAME_TOP.createImage()).paddingLeft(80).paddingRight(80).paddingBottom(-19.5f)).expandX().fillX();
        table.row();
        table.add(box().child(props().fillParent(), UIAssetsMobile.CONTENTFRAME_BG.createImage())).expand().fill();
        // Swapping the children reorders drawing only, since the table's cells still hold their
        // actors. The background row is painted first, and the top strip, whose negative bottom
        // padding makes it overlap, is painted over it.
        table.swapActor(0, 1);

        // Left panel: frame, title, result text, the combat results slot and the video revive
        // button, all inside a 784 by 870 box.
        child(props(Align.CENTER, -400, 20).width(784).height(870),
                box().child(props().fillParent(), table)
                .child(props(Align.CENTER_TOP, 0, 70), UI.label(I18.get("REVIVE_COMBAT_ENDED"), StyleMobile.labelStyle48(Style.BRIGHT_GREEN_COLOR)))

                .child(props(Align.CENTER_TOP, 0, 190), box().background(UIAssetsMobile.INFO_BG.getDrawable())
                        .child(I18.mega("GAME_RESULT_REGISTERED1", essenceBonusCalculator.getWeight(), essenceBonusCalculator.getPosition()).padding(70, 70, 10, 10)))

                .child(
                        props(Align.CENTER_TOP, 0, 330).width(500),
                        combatResultsBox = box()
                )

                .child(props(Align.CENTER_BOTTOM, 0, 60).width(530).height(144), UI.listener(new Button(hbox(VAlign.MIDDLE).padding(-10).child(UIAssetsMobile.ICON_VIDEO.createImage()).child(UI.label(I18.get("REVIVE_WATCH"), StyleMobile.labelStyle42(Style.WHITE_COLOR))), StyleMobile.buttonPurple()), new ChangeListener() {
                    @Override
                    public void changed(final ChangeEvent event, final Actor actor) {
                        // The only call to doRevive in this form, always with false.
                        doRevive.accept(false);
                    }
                }))
        );

        // Right column: the speech bubble above the two purchase slots, spaced 48 apart
        // vertically.
        child(props(Align.CENTER, 400, -140), vbox(HAlign.CENTER, 48)

                .child(props().width(550).height(260), bubbleBox = box().background(UIAssetsMobile.BUBBLE.getDrawable())
                        .child(props(Align.CENTER, 0, -10).width(500), UI.wrap(
                                UI.label(I18.get("REVIVE_BUBBLE_TEXT"), StyleMobile.labelStyle36(Style.BRIGHT_GREEN_COLOR))
                        ))
                )

                .child(
                        hbox(VAlign.TOP, 50)
                                .child(extraLifeBox = box())
                                .child(essenceImproveBox = box())
                )

        );

        // Decorative image with no listener.
        child(props(Align.CENTER_TOP, 680, 0), UIAssetsMobile.SNAIL_SMILED.createImage());

        child(props(Align.CENTER_BOTTOM, 0, 40), UI.listener(new TextButton(I18.get("END_GAME"), StyleMobile.textButtonLinkUnderline()), new ChangeListener() {
            @Override
            public void changed(final ChangeEvent event, final Actor actor) {
                // Only forwards to doCancel; the form keeps its state.
                doCancel.run();
            }
        }));
    }


    /**
     * The parameter shadows the field of the same name. update passes the object it has just
     * stored, so both refer to one calculator.
     */
    private Actor getCombatResults(EssenceBonusCalculator essenceBonusCalculator) {
        if (essenceBonusCalculator.isInTop()) {
            // In-top layout: essence for length, boost essence, current multiplier, a separator,
            // then resultingEssenceAmount as the total. Each row is a full-width box with the
            // label on the left and the value on the right.
            return vbox(HAlign.CENTER, 10).paddingTop(-20)
                    .child(
                            props().fillWidth(),
                            box().child(props(Align.LEFT_CENTER), UI.label(I18.get("REWARD_FOR_LENGTH"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), com.badlogic.gdx.utils.Align.left))
                                    .child(props(Align.RIGHT_CENTER), hbox(VAlign.MIDDLE, 10).child(UIAssetsMobile.ICON_ESSENCE.createImage()).child(UI.label(String.valueOf(essenceBonusCalculator.getEssence()), StyleMobile.labelStyle36(Style.WHITE_COLOR))))

                    ).child(
                            props().fillWidth(),
                            box().child(props(Align.LEFT_CENTER), UI.label(I18.get("REWARD_BOOST_ESSENCE_COLLECTED"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), com.badlogic.gdx.utils.Align.left))
                                    .child(props(Align.RIGHT_CENTER), hbox(VAlign.MIDDLE, 20).child(UIAssetsMobile.ICON_BOOST_ESSENCE.createImage()).child(UI.label(String.valueOf(essenceBonusCalculator.getBoostEssence()), StyleMobile.labelStyle36(Style.WHITE_COLOR))))
                    ).child(
                            props().fillWidth(),
                            box().child(props(Align.LEFT_CENTER), UI.label(I18.get("REWARD_ESSENCE_BONUS"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), com.badlogic.gdx.utils.Align.left))
                                    .child(props(Align.RIGHT_CENTER), UI.label(I18.formatMultiplier(essenceBonusCalculator.getEssenceImproveMultiplier()), StyleMobile.labelStyle36(Style.YELLOW_COLOR)))
                    ).child(
                            props().fillWidth(),
                            UIAssetsMobile.SEPARATOR_LINE.createImage()
                    ).child(
                            props().fillWidth(),
                            box().child(props(Align.LEFT_CENTER), UI.label(I18.get("REWARD_ESSENCE_TOTAL"), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), com.badlogic.gdx.utils.Align.left))
                                    .child(props(Align.RIGHT_CENTER), hbox(VAlign.MIDDLE, 10).child(UIAssetsMobile.ICON_ESSENCE.createImage()).child(UI.label(String.valueOf(essenceBonusCalculator.resultingEssenceAmount()), StyleMobile.labelStyle36(Style.WHITE_COLOR))))
                    );
        } else {
            // Outside the top: a wrapped message with the profile's topThreshold, the
            // improvedEssenceAmount figure, a separator and the total. ClientAuth.getUserProfile()
            // must return a profile here.
            return vbox(HAlign.CENTER, 20)
                    .child(
                            props().fillWidth(),
                            UI.wrap(UI.label(I18.get("REVIVE_NOT_TOP", ClientAuth.getUserProfile().topThreshold), StyleMobile.labelStyle36(Style.LIGHT_GREEN_COLOR), com.badlogic.gdx.utils.Align.center))
                    ).child(
                            hbox(VAlign.MIDDLE, 10)
                                    .paddingTop(10)
                                    .paddingBottom(30)
                                    .child(UIAssetsMobile.ICON_ESSENCE.createImage())
                                    .child(UI.label(String.valueOf(essenceBonusCalculator.improvedEssenceAmount()), StyleMobile.labelStyle36(Style.WHITE_COLOR)))
                    )

                    .child(props().fillWidth(), UIAssetsMobile.SEPARATOR_LINE.createImage())

                    .child(hbox(VAlign.MIDDLE, 10)
                            .child(props().width(350), UI.label(I18.get("REWARD_ESSENCE_TOTAL"), StyleMobile.labelStyle36(Style.GREEN_COLOR), com.badlogic.gdx.utils.Align.left))
                            .child(UIAssetsMobile.ICON_ESSENCE.createImage())
                            .child(UI.label(String.valueOf(essenceBonusCalculator.resultingEssenceAmount()), StyleMobile.labelStyle36(Style.GREEN_COLOR)))
                    );
        }
    }

    private Actor getEssenceImproveButton() {
        // Looks up the upgrade that follows the current multiplier; null means none is left.
        final OfferDecl offer = OfferUtils.getNextEssenceImproveOffer(essenceBonusCalculator.getEssenceImproveMultiplier());

        essenceImproveAvailable = offer != null;

        // Badge text: with an offer, it is the value from the offer's ImproveItemTemplate, and the
        // cast assumes that template type; without one, it is the multiplier already applied. For
        // example, a current multiplier m and an offer with improve.value n show n; no offer shows
        // m.
        final String text = I18.formatMultiplier(essenceImproveAvailable ? ((ImproveItemTemplate) offer.template).improve.value : essenceBonusCalculator.getEssenceImproveMultiplier());

        final Actor image = UIAssetsMobile.ICON_ESSENCE_162.createImage();

        final Box imageColumn = vbox(HAlign.CENTER, -20).child(image);

        // Despite its name, this row holds the multiplier badge and two caption lines, not a
        // price; the price is priceText below. It is kept in a local so it can be faded when no
        // offer remains.
        final Actor priceLabel = hbox(VAlign.MIDDLE, 10).paddingTop(-10)
                .child(box().paddingTop(10).child(props(Align.CENTER), UIAssetsMobile.LABEL_BG_ORANGE.createImage()).child(props(Align.CENTER, 0, 7), UI.label(text, StyleMobile.labelStyle36(Style.WHITE_COLOR))))
                .child(vbox(HAlign.LEFT, -15)
                        .child(UI.label(I18.get("BOOST_ESSENCE__REWARD"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                        .child(UI.label(I18.get("BOOST_ESSENCE__FOREVER"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                );

        // After the 30-high spacer comes either the price button or the ACTIVATED marker.
        final Box resultBox = imageColumn
                .child(priceLabel)
                .child(props().height(30), box());


        if (essenceImproveAvailable) {
            // The price is looked up in the shared product table by the offer's productId.
            final String priceText = I18.formatProductPrice(SharedConfig.i().products.get(offer.productId));

            resultBox.child(
                    UI.listener(new TextButton(priceText, StyleMobile.textButtonSmall(StyleMobile.labelStyle36(Style.WHITE_COLOR))), new ChangeListener() {
                @Override
                public void changed(final ChangeEvent event, final Actor actor) {
                    ((Button) actor).setDisabled(true);
                    // This button is replaced by a new, enabled one only when update rebuilds the
                    // slot, so after a click it stays disabled until then.
                    onEssenceImprove.accept(offer);
                }
            }, new ActorGestureListener() {
                @Override
                public boolean longPress(final Actor actor, final float x, final float y) {
                    // A long press sends the same captured offer to the dev-mode callback.
                    onEssenceImproveDevMode.accept(offer);
                    // Returning false does not claim the long press for this listener.
                    return false;
                }
            }));

        } else {
            // With no offer left, the icon and the badge row go to half opacity, and the tick with
            // ACTIVATED takes the button's place.
            image.getColor().a = .5f;
            priceLabel.getColor().a = .5f;

            resultBox.child(vbox(HAlign.CENTER)
                    .child(box().child(UIAssetsMobile.BUTTON_ACTIVATED_TICK.createImage()).padding(8, 8, 12, 12))
                    .child(UI.label(I18.get("ACTIVATED"), StyleMobile.labelStyle18(Style.BRIGHT_GREEN_COLOR)))
            );
        }

        return resultBox;
    }

    /**
     * Builds the extra life slot. Unlike the essence slot, there is no offer lookup, and the badge
     * text is the fixed "+1".
     */
    private Actor getExtraLifeButton() {
        // Set before any layout, so update can read it once this method returns.
        extraLifeAvailable = !ClientAuth.getUserProfile().extraLifeForever;

        final Actor image = UIAssetsMobile.ICON_HEART_162.createImage();

        final Box imageColumn = vbox(HAlign.CENTER, -20).child(image);

        final Actor priceLabel = hbox(VAlign.MIDDLE, 10).paddingTop(-10)
                .child(box().paddingTop(10).child(props(Align.CENTER), UIAssetsMobile.LABEL_BG_BLUE.createImage()).child(props(Align.CENTER, 0, 7), UI.label("+1", StyleMobile.labelStyle36(Style.WHITE_COLOR))))
                .child(vbox(HAlign.LEFT, -15)
                        .child(UI.label(I18.get("EXTRA_LIFE__LIFE"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                        .child(UI.label(I18.get("EXTRA_LIFE__FOREVER"), StyleMobile.labelStyle30(Style.WHITE_COLOR)))
                );

        final Box resultBox = imageColumn
                .child(priceLabel)
                .child(props().height(30), box());

        if (extraLifeAvailable) {
            // The price comes from the product keyed by
            // GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID.
            final String priceText = I18.formatProductPrice(SharedConfig.i().products.get(GameApplication.EXTRA_LIFE_FOREVER_PRODUCT_ID));

            resultBox.child(
                    UI.listener(new TextButton(priceText, StyleMobile.textButtonSmall(StyleMobile.labelStyle36(Style.WHITE_COLOR))), new ChangeListener() {
                @Override
                public void changed(final ChangeEvent event, final Actor actor) {
                    ((Button) actor).setDisabled(true);
                    // The disabled button stays disabled until update rebuilds extraLifeBox.
                    onExtraLife.run();
                }
            }, new ActorGestureListener() {
                @Override
                public boolean longPress(final Actor actor, final float x, final float y) {
                    // A long press runs the dev-mode extra life callback.
                    onExtraLifeDevMode.run();
                    return false;
                }
            }));

        } else {
            // When extraLifeForever is true, the icon and the badge row are faded to alpha 0.5,
            // with the ACTIVATED tick below.
            image.getColor().a = .5f;
            priceLabel.getColor().a = .5f;

            resultBox.child(vbox(HAlign.CENTER)
                    .child(box().child(UIAssetsMobile.BUTTON_ACTIVATED_TICK.createImage()).padding(8, 8, 12, 12))
                    .child(UI.label(I18.get("ACTIVATED"), StyleMobile.labelStyle18(Style.BRIGHT_GREEN_COLOR)))
            );
        }

        return resultBox;

    }

    /**
     * The field is set first, since getEssenceImproveButton reads it. Each box is then cleared and
     * refilled. The bubble check comes last because it reads the flags set by the two builders.
     */
    @Override
    public void update(final EssenceBonusCalculator essenceBonusCalculator) {
        this.essenceBonusCalculator = essenceBonusCalculator;

        combatResultsBox.clear();
        combatResultsBox.child(props().fillParent(), getCombatResults(essenceBonusCalculator));

        extraLifeBox.clear();
        extraLifeBox.child(getExtraLifeButton());

        essenceImproveBox.clear();
        essenceImproveBox.child(getEssenceImproveButton());

        // Hidden only when both flags are false, for example when extraLifeForever is true and no
        // next multiplier offer exists.
        bubbleBox.setVisible(extraLifeAvailable || essenceImproveAvailable);
    }
}
