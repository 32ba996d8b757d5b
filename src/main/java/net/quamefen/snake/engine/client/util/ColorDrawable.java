/*
 * Fills the given rectangle with one quad textured by the region and tinted by a fixed color. The
 * tint's alpha is multiplied by the batch color's alpha, while the batch's RGB is ignored.
 */
package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class ColorDrawable extends BaseDrawable {

    private final TextureRegion region;
    private final Color color;
    /**
     * Holds four vertices of five floats each (x, y, packed color, u, v) and is reused on every
     * draw.
     */
    private final float vertices[] = new float[4*5];

    public ColorDrawable(TextureRegion region, Color color) {
        this.region = region;
        this.color = color;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {

        float r = x + width;
        float t = y + height;
        // Bottom vertices take getV2 and top vertices getV, matching TextureRegion's top-down V;
        // the corners go bottom-left, top-left, top-right, bottom-right.
        float u = region.getU();
        float v = region.getV2();
        float u2 = region.getU2();
        float v2 = region.getV();

        float color = Color.toFloatBits(this.color.r, this.color.g, this.color.b, this.color.a * batch.getColor().a);

        vertices[0] = x;
        vertices[1] = y;
        vertices[2] = color;
        vertices[3] = u;
        vertices[4] = v;

        vertices[5] = x;
        vertices[6] = t;
        vertices[7] = color;
        vertices[8] = u;
        vertices[9] = v2;

        vertices[10] = r;
        vertices[11] = t;
        vertices[12] = color;
        vertices[13] = u2;
        vertices[14] = v2;

        vertices[15] = r;
        vertices[16] = y;
        vertices[17] = color;
        vertices[18] = u2;
        vertices[19] = v;

        Texture texture = this.region.getTexture();
        batch.draw(texture, vertices, 0, vertices.length);
    }
}
