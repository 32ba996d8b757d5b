/*
 * Draws all ordinary food in one indexed draw call: ShaderProgramGroup gathers each visible food
 * child's quad, and this class gives the food shader, the vertex layout and the GL state.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import net.quamefen.snake.client.view.assets.Shaders;

/**
 * The ordinary food, drawn by the food shader: per vertex x, y, packed colour, u, v and the food
 * type (FoodView.fillVertices).
 */
public class FoodLayer extends ShaderProgramGroup {

    public FoodLayer() {
        // A vertex is 2 position floats, 1 packed colour float, 2 texture floats and 1 type float,
        // six in all, so a four-vertex quad takes 24 floats; there is room for 4096 quads.
        super(Shaders.foodProgram, new VertexAttribute[]{
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"),
                new VertexAttribute(VertexAttributes.Usage.Generic, 1, "a_type"),
        }, 4096, 24);
    }

    @Override
    public void drawWithShader(int vertexCount) {
        // The group ends the sprite batch before this call, so blending must be set here; plain
        // alpha blending lays each food over what is below it.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The stage camera's matrix makes the food move with the camera, like the batch-drawn
        // actors.
        shader.setUniformMatrix("u_projTrans", getStage().getCamera().combined);
        mesh.render(shader, GL20.GL_TRIANGLES, 0, vertexCount);
    }
}
