/*
 * Steers the player's snake by device tilt: each frame it turns accelerometer X and Y into a
 * heading angle and then runs the base controller's act.
 */
package net.quamefen.snake.client.mobile.controller;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

import net.quamefen.snake.client.controller.PlayerSnakeController;
import net.quamefen.snake.client.view.GameView;

public class PlayerSnakeControllerAccelerometer extends PlayerSnakeController {

    private float angle; //constant angle offset in the direction of a vector of gravitation normalized to [-10;10]

    public PlayerSnakeControllerAccelerometer(GameView view, Camera camera) {
        super(view, camera);
    }

    private static float getRotationDeviceSign() {
        // iOS uses +1 and other platforms -1, and the sign flips again when the screen rotation is
        // 270.
        float sign = Gdx.app.getType() == Application.ApplicationType.iOS ? 1f : -1f;
        if (Gdx.input.getRotation() == 270)
            sign *= -1;
        return sign;
    }

    @Override
    public void act(float delta) {
        float rotationDeviceSign = getRotationDeviceSign();

        // The X axis is scaled by the sign and shifted by the zero-position offset, and Y takes
        // the opposite sign. atan2 of the result gives the heading in radians.
        snakeDirection = MathUtils.atan2(Gdx.input.getAccelerometerX() * rotationDeviceSign + angle,
                Gdx.input.getAccelerometerY() * -rotationDeviceSign);

        super.act(delta);
    }

    public void setZeroPositionAngle(float angle) {
        // Maps a tilt angle in degrees onto the accelerometer's 10-unit scale, so 45 degrees
        // becomes an offset of 5.
        this.angle = angle * 10/*x*/ / 90/*y max*/;
    }

}
