/*
 * Builds a box with the sale image above a "sale" label and a countdown timer. The timer's
 * remaining time is read from ClientAuth when the box is built and again on each user-profile
 * event. It listens for those events only while on the stage.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.common.CountdownTimerLabel;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.game.command.FUserProfile;

public class SaleButtonMobile extends Box<SaleButtonMobile> {

    private final CountdownTimerLabel timerLabel;

    public SaleButtonMobile() {
        timerLabel = new CountdownTimerLabel(StyleMobile.labelStyle36(Style.WHITE_COLOR));
        layout(new VerticalLayout(HAlign.CENTER, 0));
        child(UIAssetsMobile.SALE_IMAGE.createButton());
        child(Box.hbox(10)
                .child(new Label(I18.get("SALE").toLowerCase(), Style.SKIN))
                .child(Box.box().child(timerLabel))
        );
        // Sets the timer straight away, so it shows a value before any profile event arrives.
        update();
    }

    private void update() {
        timerLabel.setTtl(ClientAuth.getSaleTtl());
    }

    @Override
    public void onAddToStage() {
        // Subscribing on add and unsubscribing on remove keeps the listener registered only while
        // the button is displayed.
        Events.USER_PROFILE.subscribe(updateTimerView);
    }

    @Override
    public void onRemoveFromStage() {
        Events.USER_PROFILE.unsubscribe(updateTimerView);
    }


    /**
     * One shared instance, so the same object is passed to subscribe and unsubscribe. It is
     * assigned before the constructor body runs, even though it is declared last.
     */
    private final Consumer<FUserProfile> updateTimerView = new Consumer<FUserProfile>() {
        @Override
        public void accept(FUserProfile userProfile) {
            update();
        }
    };

}
