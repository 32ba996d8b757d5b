/*
 * Lays out three skill buttons, for turbo, stop and ghost, each 162 by 162. The dashboardOnLeft
 * setting mirrors each button's corner left to right. The static helpers each take props made by
 * createButtonProps and return them with the corner and inset for one skill.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.ui.game.DashboardView;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;

public class DashboardViewMobile extends DashboardView {

    public DashboardViewMobile(GameView gameView) {
        // Each button gets its own fresh props from createButtonProps, so no two children share
        // one props object.
        child(
                updateTurboButtonProps(createButtonProps(), MobileSettings.INSTANCE.dashboardOnLeft),
                new SkillViewMobile(gameView, Skill.TURBO)
        );
        child(
                updateStopButtonProps(createButtonProps(), MobileSettings.INSTANCE.dashboardOnLeft),
                new SkillViewMobile(gameView, Skill.STOP)
        );
        child(
                updateGhostButtonProps(createButtonProps(), MobileSettings.INSTANCE.dashboardOnLeft),
                new SkillViewMobile(gameView, Skill.GHOST)
        );
    }

    public static BoxChildProps createButtonProps(){
        return Box.props(Align.LEFT_TOP)
                .size(162, 162);
    }

    /**
     * With atLeft the ghost button goes to the bottom-right corner, otherwise to the bottom-left,
     * inset 30 in both cases.
     */
    public static BoxChildProps updateGhostButtonProps(BoxChildProps props, boolean atLeft){
        return atLeft ? props
                .pos(Align.RIGHT_BOTTOM, 30, 30) :
                props.pos(Align.LEFT_BOTTOM, 30, 30);
    }

    /**
     * With atLeft the stop button goes to the top-left corner, otherwise to the top-right, inset
     * 30.
     */
    public static BoxChildProps updateStopButtonProps(BoxChildProps props, boolean atLeft){
        return atLeft ? props
                .pos(Align.LEFT_TOP, 30, 30) :
                props.pos(Align.RIGHT_TOP, 30, 30);
    }

    /**
     * The turbo button is inset 250 from its bottom corner, so inside the 500 by 500 dashboard box
     * it sits near the middle, diagonally between the stop and ghost corners.
     */
    public static BoxChildProps updateTurboButtonProps(BoxChildProps props, boolean atLeft){
        return atLeft ? props
                .pos(Align.LEFT_BOTTOM, 250, 250) :
                props.pos(Align.RIGHT_BOTTOM, 250, 250);
    }

}
