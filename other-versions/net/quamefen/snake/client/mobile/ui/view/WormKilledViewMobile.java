/*
 * Shows a sliding banner announcing that the player killed a worm, with the victim's skin head, a
 * localized message and a yellow "+N" count. The constructor builds a bordered row inside nested
 * hboxes, installs a SlidingLayout and starts hidden. Each call to onWormKilledUpdate refreshes
 * the head and count, pops the count label, then runs one action chain: show, slide in, hold 2
 * seconds, slide out, hide. Pending actions are cleared on every update, so a new kill restarts
 * the cycle instead of queueing behind the old one.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.SnakeHeadView;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.SnakeSkin;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.SlidingLayout;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.game.command.WormKilledUpdate;

public class WormKilledViewMobile extends Box<WormKilledViewMobile> {

    /**
     * Wrapped in Actions.run so the visibility change happens at a fixed step of the action
     * sequence. It is built once and reused by every update.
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

    /**
     * This one instance is both installed as the box layout and asked for the slide-in and
     * slide-out actions in onWormKilledUpdate.
     */
    private SlidingLayout slidingLayout = new SlidingLayout();
    private Label wormKilledLabel;
    /**
     * Transform-enabled container around the count label, so the scale actions in
     * onWormKilledUpdate apply to the label when it is drawn.
     */
    private Container wormKilledLabelWrapper;
    private SnakeHeadView snakeHeadView;

    public WormKilledViewMobile() {
        super();
        layout(slidingLayout);
        // The "0" text is only a placeholder until the first update sets "+N".
        wormKilledLabel = UI.label("0", StyleMobile.labelStyle48(Style.YELLOW_COLOR));

        wormKilledLabelWrapper = new Container(wormKilledLabel);
        wormKilledLabelWrapper.setTransform(true);
        // The origin is set at the centre of the preferred size, so the pop scales around the
        // middle. It is computed once from the "0" text and does not move when wider text such as
        // "+123" is set later.
        wormKilledLabelWrapper.setOrigin(wormKilledLabelWrapper.getPrefWidth()/2, wormKilledLabelWrapper.getPrefHeight()/2);

        snakeHeadView = new SnakeHeadView(50);

        // The outer row is at least 650 wide with 30 padding below. The inner bordered row holds a
        // 100x100 head, the message centred in at least 400, and the count.
        child(
                props().minWidth(650f),
                hbox().paddingBottom(30f)
                    .child(
                        props().minWidth(650f),
                        hbox(VAlign.MIDDLE, 10f).paddingRight(30f).background(UIAssetsMobile.BUTTON_BORDERED.getDrawable())
                            .child(
                                    props().width(100f).height(100f),
                                    snakeHeadView
                            )
                            .child(
                                    props(Align.CENTER).minWidth(400f),
                                    UI.label(I18.get("YOU_KILLED_WORM"), StyleMobile.labelStyle36(Style.BRIGHT_GREEN_COLOR))
                            )
                            .child(
                                    wormKilledLabelWrapper
                            )
                    )
        );

        // The banner starts hidden and becomes visible only through setVisibleRunnable in the
        // update sequence.
        setVisible(false);
    }

    public void onWormKilledUpdate(WormKilledUpdate update) {
        SnakeSkin skin = SharedConfig.i().getSkin(update.skinId);
        snakeHeadView.setSkin(skin);

        // For example, totalKills 3 gives "+3".
        wormKilledLabel.setText(String.format("+%d", update.totalKills));

        // scaleBy is relative, so clearing stops a half-finished pop. If a pop is cut off at scale
        // 1.3, the new one peaks at 1.8. The absolute scaleTo still returns it to 1.0.
        wormKilledLabelWrapper.clearActions();
        wormKilledLabelWrapper.addAction(Actions.sequence(
                Actions.scaleBy(0.5f, 0.5f, 0.2f),
                Actions.scaleTo(1, 1, 0.2f)
        ));

        // Clearing cancels a pending slide-out and hide from an earlier kill, so the banner stays
        // up 2 seconds after the latest update.
        clearActions();
        addAction(Actions.sequence(
                Actions.run(setVisibleRunnable),
                slidingLayout.slideIn(),
                Actions.delay(2),
                slidingLayout.slideOut(),
                Actions.run(setInvisibleRunnable)
        ));

    }



}
