/*
 * Each frame, writes the quads of its visible ShaderProgramActor children into one float array,
 * uploads it to a mesh whose index buffer is built once, and lets the subclass draw it in one
 * call. The sprite batch is ended before that call, so the sprites it holds are drawn first and
 * lie below the quads, and it is begun again after.
 */
package net.quamefen.snake.client.view;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group whose children write their own quads into one mesh, drawn with one shader in one call.
 */
public abstract class ShaderProgramGroup extends Group {
    protected final ShaderProgram shader;
    protected final Mesh mesh;
    private final float[] vertices;
    /**
     * Floats one child writes, and the slot the array keeps for it.
     */
    private final int floatsPerActor;

    public ShaderProgramGroup(ShaderProgram shader, VertexAttribute[] attributes, int maxActors, int floatsPerActor) {
        this.shader = shader;
        this.floatsPerActor = floatsPerActor;
        this.vertices = new float[maxActors * floatsPerActor];
        this.mesh = new Mesh(false, maxActors * 4, maxActors * 6, attributes);
        short[] indices = new short[maxActors * 6];
        // Each quad's four vertices v to v+3 make two triangles, (v, v+1, v+2) and (v+2, v+3, v);
        // for the second quad v is 4, giving 4, 5, 6, 6, 7, 4.
        for (int i = 0, v = 0; i < indices.length; i += 6, v += 4) {
            indices[i] = (short) v;
            indices[i + 1] = (short) (v + 1);
            indices[i + 2] = (short) (v + 2);
            indices[i + 3] = (short) (v + 2);
            indices[i + 4] = (short) (v + 3);
            indices[i + 5] = (short) v;
        }
        mesh.setIndices(indices);
    }

    /**
     * Renders the mesh's first vertexCount indices (six per quad).
     */
    public abstract void drawWithShader(int vertexCount);

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int cursor = 0;
        int quads = 0;
        for (Actor child : getChildren()) {
            // Once the array has no room for a whole quad, later children are not drawn.
            if (child.isVisible() && child instanceof ShaderProgramActor && cursor + floatsPerActor <= vertices.length) {
                cursor = ((ShaderProgramActor) child).fillVertices(vertices, cursor);
                quads++;
            }
        }
        // With nothing to draw, the batch is left running and no GL work is done.
        if (quads == 0) {
            return;
        }
        batch.end();
        mesh.setVertices(vertices, 0, cursor);
        shader.bind();
        // The count is of indices, six per quad: 10 quads render 60.
        drawWithShader(quads * 6);
        batch.begin();
    }

    public interface ShaderProgramActor {
        /**
         * Writes the actor's quad from cursor on and returns the index after it.
         */
        int fillVertices(float[] vertices, int cursor);
    }
}
