/*
 * Variant background with its own texture and repeat values that creates no blobs and passes the
 * elapsed time to the background shader. It draws the texture twice with a blend that replaces
 * rather than mixes: first a copy scaled 1.5 times and rotated 45 degrees about the actor's
 * center, then an unrotated copy over the bounds.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.view.assets.Shaders;

public class GameBackground2 extends GameBackground {
    public GameBackground2() {
        super("assets2/background0.png", new Vector2(87f, 73f));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float time = (float) (ClientTime.foregroundTime() - startTime) / 1000f;
        ShaderProgram savedShader = batch.getShader();

        // A destination factor of zero discards what is beneath, so each drawn pixel becomes its
        // own color times its alpha.
        batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ZERO);

        batch.setShader(Shaders.bgProgram);
        Shaders.bgProgram.setUniformf("uv_repeat", uvRepeat);
        Shaders.bgProgram.setUniformf("time", time);
        batch.draw(backgroundTexture, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(), 1.5f, 1.5f, 45f, 0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight(), false, false);

        batch.draw(backgroundTexture, getX(), getY(), getWidth(), getHeight());

        batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);

        batch.setShader(savedShader);
    }

    /**
     * Kept empty so that setStage, which calls init on every attach, creates no blobs.
     */
    @Override
    public void init(Stage stage) {
    }
}
