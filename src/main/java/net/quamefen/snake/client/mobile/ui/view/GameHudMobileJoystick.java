/*
 * Extends the mobile HUD with an on-screen joystick placed in the bottom corner opposite the
 * dashboard. Each direction change on the joystick is forwarded to the player's joystick
 * controller.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.client.mobile.MobileSettings;
import net.quamefen.snake.client.mobile.controller.PlayerSnakeControllerJoystick;
import net.quamefen.snake.client.view.GameView;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class GameHudMobileJoystick extends GameHudMobile {

    /**
     * Public so the base HUD can apply the debug-hidden flag to it. The field initializer runs
     * only after the GameHudMobile constructor returns, so the field is null inside that
     * constructor.
     */
    public final JoystickView joystickView = new JoystickView();

    public GameHudMobileJoystick(GameView gameView) {
        super(gameView);
        child(
                Box.props(
                        MobileSettings.INSTANCE.dashboardOnLeft ? Align.RIGHT_BOTTOM : Align.LEFT_BOTTOM,
                        30, 30
                ),
                joystickView
        );
        // The listener casts the game view's controller on every change, so the controller must be
        // a PlayerSnakeControllerJoystick or a ClassCastException is thrown.
        joystickView.setJoystickListener(new JoystickView.JoystickListener() {
            @Override
            public void onJoystickDirectionChanged(float angle) {
                ((PlayerSnakeControllerJoystick) getGameView().getPlayerSnakeController())
                        .joystickDirectionChanged(angle);
            }
        });
    }

}
