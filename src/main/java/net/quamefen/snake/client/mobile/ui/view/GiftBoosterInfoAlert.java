/*
 * A dialog that shows the time left on the current gift booster and that booster's localized name,
 * with an OK button. The countdown is refreshed from GiftBoosters by a GdxTaskScheduler. That
 * scheduler is built with 1.0f and a Runnable calling update, and it is advanced only by this
 * alert's act.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.GiftBoosters;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.client.ui.common.CountdownTimerLabel;
import net.quamefen.snake.client.util.GdxTaskScheduler;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.VAlign;

public class GiftBoosterInfoAlert extends Alert {
    private final CountdownTimerLabel timerLabel = new CountdownTimerLabel(StyleMobile.labelStyle42(Style.WHITE_COLOR));

    private GdxTaskScheduler updateTaskScheduler = new GdxTaskScheduler(1.0f, new Runnable() {
        @Override
        public void run() {
            update();
        }
    });

    public GiftBoosterInfoAlert() {
        contentChild(
            Box.props(),
            wrap(
                Box.hbox(VAlign.MIDDLE, 20)
                    .child(new Label(I18.get("GIFT_BOOSTER_TIME_LEFT"), StyleMobile.labelStyle42(Style.DEFAULT_COLOR)))
                    .child(timerLabel)
            )
        ).contentChild(
            Box.props(),
            wrap(new Label(I18.get(GiftBoosters.get().getCurrentBooster().name()), StyleMobile.labelStyle42(Style.DEFAULT_COLOR)))
        ).buttonOk();
        // This sets the TTL at construction, before any act call has fed the scheduler.
        update();
    }

    private void update() {
        timerLabel.setTtl(GiftBoosters.get().getCurrentBoosterTtl());
    }

    /**
     * The actor sits in a 700-wide box offset 50 inside a centred 800-wide box, leaving 50 on each
     * side, with 5 of padding around it.
     */
    private static Box wrap(Actor actor) {
        return Box.box()
            .child(
                Box.props().width(800).align(Align.CENTER),
                Box.box()
                    .child(
                        Box.props().x(50).width(700),
                        actor
                    )
                    .padding(5)
            );
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The label refreshes only while something calls act on this alert, for example while it
        // is on a stage.
        updateTaskScheduler.act(delta);
    }
}
