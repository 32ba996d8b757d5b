/*
 * A shader-drawn group for booster pickups that renders its children's quads from one mesh with
 * one texture and an animated time uniform. The shader is chosen from the new-year theme flag at
 * construction.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.config.game.SharedConfig;

public class BoosterLayer extends ShaderProgramGroup {

    private final double startTime;

    private Texture texture;

    public BoosterLayer(Texture texture) {
        // The vertex layout has seven floats: 2 for position, 1 for the packed color, and 2 for
        // each texture coordinate pair, matching what BoosterFoodView writes.
        super(SharedConfig.i().newYearTheme ? Shaders.boosterProgramNy : Shaders.boosterProgram,
              new VertexAttribute[] {
                      new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                      new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
                      new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"),
                      new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord1"),
              },
              1024, 28);
        this.texture  = texture;
        startTime = ClientTime.foregroundTime();
    }
    @Override
    public void drawWithShader(int vertexCount) {
        // Seconds since this layer was built, passed to the shader as time.
        double time = (ClientTime.foregroundTime() - startTime) / 1000.0;

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // The texture is bound to unit 0. The group must be on a stage to supply the camera
        // matrix.
        texture.bind(0);
        shader.setUniformMatrix("u_projTrans", getStage().getCamera().combined);
        shader.setUniformf("time", (float) time);
        mesh.render(shader, GL20.GL_TRIANGLES, 0, vertexCount);
    }
}
