/*
 * Builds the skills screen: a framed panel holding a SkillsForm, scroll buttons that shift the
 * form sideways, a back button, an essence balance button and a title. While on stage it
 * subscribes to user-profile events, and each event redraws the balance label and tells the form
 * to update. The frame comes from a two-row Table whose draw order is swapped so that the top cap
 * is painted over the background.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.Font;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * Skills view.
 */
public class SkillsViewMobile extends UIRootMobile<SkillsViewMobile> {
    /**
     * Held in a field so the same instance can be both subscribed and unsubscribed.
     */
    private final Consumer<FUserProfile> artifactsUpdateConsumer = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile message) {
            onArtifactsUpdate();
        }
    };
    /**
     * Set during layout in the constructor and then used by the scroll buttons and by
     * onArtifactsUpdate.
     */
    private final SkillsForm skillsForm;
    private final Label essenceBalanceLabel;

    public SkillsViewMobile() {

        // Row one is the frame's top cap, inset 380 on each side; its bottom padding of -19.5
        // makes it overlap the background row below.
        Table table = new Table();
        table.add(Box.box()
                        .child(
                                Box.props().fillWidth(),
                                UIAssetsMobile.CONTENTFRAME_TOP.createImage())
                        .paddingLeft(380)
                        .paddingRight(380)
                        .paddingBottom(-19.5f))
                .expandX()
                .fillX();
        table.row();
        // The background row takes all remaining space.
        table.add(Box.box().child(Box.props().fillParent(), UIAssetsMobile.CONTENTFRAME_BG.createImage()))
                .expand()
                .fill();

        // Swapping the two children changes only drawing order, so the background is painted first
        // and the overlapping top cap stays visible; cell positions are unchanged.
        table.swapActor(0, 1);

        // Skills content frame on the screen
        child(Box.props(Align.CENTER).fillParent(),  table.pad(120, 48, 70, 48));

        // The form is shifted up 60 so that it sits inside the frame.
        child(
                Box.props(Align.CENTER, 0, -60).fillParent(),
                Box.box().padding(300, 300, 18, 18)
                        .child(Box.props().fillParent(), skillsForm = new SkillsForm())
        );

        // Each press scrolls the form by 200 units, negative to the left and positive to the
        // right.
        final Button scrollLeftButton = UIAssetsMobile.BUTTON_SCROLL_LEFT.createButton();
        final Button scrollRightButton = UIAssetsMobile.BUTTON_SCROLL_RIGHT.createButton();

        // Skills cards navigation buttons
        child(
                Box.props(Align.LEFT_CENTER),
                Box.box().paddingTop(130)
                        .paddingLeft(110)
                        .child(UI.listener(scrollLeftButton, new ChangeListener() {
                            public void changed(ChangeEvent event, Actor actor) {
                                skillsForm.scrollX(-200);
                            }
                        }))
        );
        child(
                Box.props(Align.RIGHT_CENTER),
                Box.box().paddingTop(130)
                        .paddingRight(110)
                        .child(UI.listener(scrollRightButton, new ChangeListener() {
                            public void changed(ChangeEvent event, Actor actor) {
                                skillsForm.scrollX(200);
                            }
                        }))
        );

        // Back button
        child(
                Box.props(Align.LEFT_TOP, 48, 24),
                UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener() {
                    @Override public void changed(ChangeEvent event, Actor actor) {
                        Locator.goBack();
                    }
                }));

        // Essence balance value & button
        child(
                Box.props(Align.RIGHT_TOP, 34, 10),
                Box.vbox(HAlign.CENTER)
                        .child(
                                Box.box().
                                        child(
                                                UI.listener(
                                                        UIAssetsMobile.ESSENCE_BUTTON.createButton(),
                                                        new ChangeListener() {
                                                            @Override public void changed(ChangeEvent event, Actor actor) {
                                                                openEssenceShop();
                                                            }
                                                        }))
                                        .child(
                                                Box.props(Align.CENTER_BOTTOM, 0, -4),
                                                essenceBalanceLabel =
                                                        UI.untouchable(
                                                                new Label(
                                                                        "0",
                                                                        Style.labelStyle(Font.FONT48, Style.WHITE_COLOR)))))
        );

        // Title over the content frame
        child(Box.props(Align.CENTER_TOP, 0, 30), new Label(I18.get("SKILLS_TITLE"), StyleMobile.labelStyle42(Style.GREEN_COLOR)));
    }

    /**
     * The balance is read from ClientAuth rather than from the event message, so the event and the
     * first refresh show the same value.
     */
    private void onArtifactsUpdate() {
        essenceBalanceLabel.setText("" + ClientAuth.getUserProfile().essence);
        skillsForm.update();
    }

    private void openEssenceShop() {
        // The click is reported before the essence shop is opened.
        Services.portal.clicked("SHOP_ESSENCE").silent();
        Locator.openEssenceShop();
    }

    @Override
    public void onAddToStage() {
        // The immediate refresh replaces the "0" placeholder and brings the form up to date before
        // any event arrives.
        Events.USER_PROFILE.subscribe(artifactsUpdateConsumer);
        onArtifactsUpdate();
    }

    @Override
    public void onRemoveFromStage() {
        // Unsubscribing the same instance stops updates to a view that is no longer shown.
        Events.USER_PROFILE.unsubscribe(artifactsUpdateConsumer);
    }
}
