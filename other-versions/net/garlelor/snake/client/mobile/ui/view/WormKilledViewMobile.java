/*
 * Shows a banner when the player is credited with a worm kill: a head drawn in the skin named by
 * the update, a localized message and a "+N" count that pulses. The constructor builds the layout
 * and leaves the view hidden. Each call to onWormKilledUpdate sets the skin and count, then runs
 * one action sequence that shows the view, slides it in, holds it for two seconds, slides it out
 * and hides it again.
 */
package net.garlelor.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.garlelor.snake.client.mobile.ui.StyleMobile;
import net.garlelor.snake.client.mobile.ui.UIAssetsMobile;
import net.garlelor.snake.client.ui.I18;
import net.garlelor.snake.client.ui.Style;
import net.garlelor.snake.client.ui.UI;
import net.garlelor.snake.client.view.SnakeHeadView;
import net.garlelor.snake.config.game.SharedConfig;
import net.garlelor.snake.config.game.model.SnakeSkin;
import net.garlelor.snake.engine.client.boxlayout.Align;
import net.garlelor.snake.engine.client.boxlayout.Box;
import net.garlelor.snake.engine.client.boxlayout.BoxChildProps;
import net.garlelor.snake.engine.client.boxlayout.SlidingLayout;
import net.garlelor.snake.engine.client.boxlayout.VAlign;
import net.garlelor.snake.game.command.WormKilledUpdate;

public class WormKilledViewMobile extends Box<WormKilledViewMobile> {

    private Label wormKilledLabel;
    /**
     * The label sits in a Container with transform turned on because scene2d only applies scale
     * actions to a group that has transform enabled.
     */
    private Container wormKilledLabelWrapper;

    private SnakeHeadView snakeHeadView;
    /**
     * Installed as this box's layout in the constructor; onWormKilledUpdate takes its slideIn and
     * slideOut actions from it.
     */
    private SlidingLayout slidingLayout = new SlidingLayout();

    public WormKilledViewMobile() {

        layout(slidingLayout);

        wormKilledLabel = UI.label("0", StyleMobile.labelStyle48(Style.YELLOW_COLOR));
        wormKilledLabelWrapper = new Container(wormKilledLabel);
        wormKilledLabelWrapper.setTransform(true);
        // The origin is computed once, from the preferred size while the label still reads "0", so
        // each pulse scales around the centre of that box.
        wormKilledLabelWrapper.setOrigin(wormKilledLabelWrapper.getPrefWidth() / 2.0f, wormKilledLabelWrapper.getPrefHeight() / 2.0f);

        // Outer box at least 650 wide with 30 below it, holding a bordered, middle-aligned row
        // with 10 spacing: a 100x100 head, a centred message at least 400 wide, then the count.
        child(Box.props().minWidth(650.0f),
              Box.hbox().paddingBottom(30.0f).child(Box.props().minWidth(650.0f),
                                                    Box.hbox(VAlign.MIDDLE, 10.0f).paddingRight(30.0f).background(UIAssetsMobile.BUTTON_BORDERED.getDrawable())
                                                            .child(Box.props().width(100.0f).height(100.0f),
                                                                   snakeHeadView = new SnakeHeadView(50.0f))
                                                            .child(Box.props(Align.CENTER).minWidth(400.0f),
                                                                   UI.label(I18.get("YOU_KILLED_WORM"), StyleMobile.labelStyle36(Style.BRIGHT_GREEN_COLOR)))
                                                            .child(wormKilledLabelWrapper)));

        // Starts hidden; only the run actions queued in onWormKilledUpdate change visibility.
        setVisible(false);
    }

    /**
     * A call that arrives while the banner is showing clears the pending actions, so the banner
     * starts again from slide-in and gets a fresh two-second hold.
     */
    public void onWormKilledUpdate(WormKilledUpdate update) {
        SnakeSkin snakeSkin = SharedConfig.i().getSkin(update.skinId);

        snakeHeadView.setSkin(snakeSkin);

        // For example, totalKills 3 gives "+3".
        wormKilledLabel.setText(String.format("+%d", update.totalKills));

        // scaleBy is relative, so a pulse stacked on a pulse still running would grow past 1.5;
        // clearing first stops that.
        wormKilledLabelWrapper.clearActions();
        // Pulse: scale goes from 1 to 1.5 in 0.2 s, then back to exactly 1 in 0.2 s.
        wormKilledLabelWrapper.addAction(Actions.sequence(
                Actions.scaleBy(0.5f, 0.5f, 0.2f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
                ));

        clearActions();
        addAction(Actions.sequence(
                Actions.run(setVisibleRunnable),
                slidingLayout.slideIn(),
                Actions.delay(2.0f),
                slidingLayout.slideOut(),
                Actions.run(setInvisibleRunnable)
                ));

    }

    /**
     * Kept as fields so every update reuses the same two Runnables.
     */
    private Runnable setVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            setVisible(true);
        }
    };

    private Runnable setInvisibleRunnable = new Runnable() {
        @Override
        public void run() {
            setVisible(false);
        }
    };

}
