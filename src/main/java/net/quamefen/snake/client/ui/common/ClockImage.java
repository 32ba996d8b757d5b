/*
 * Draws a texture region as a radial sweep, like a clock hand uncovering a pie, where progress
 * 0..1 is the fraction of the full turn that is shown. The image is split into four quadrants
 * around its centre, and each one is drawn as one quad whose last two corners slide along the
 * quadrant's outer edges. The quads are built in a cached vertex array and rebuilt only when the
 * dirty flag is set by a change of position, size, colour, texture or progress. Countdown clocks
 * sweep counterclockwise from the top, and other clocks sweep clockwise.
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.quamefen.snake.common.util.M;

public class ClockImage extends Actor {

    private boolean isCountdownClock;

    private float progress = 1F;
    private TextureRegion textureRegion;
    /**
     * Up to four quads, each with four vertices of five floats (x, y, packed colour, u, v), giving
     * 80 floats; idx is how many of them the last rebuild filled in.
     */
    private float[] vertices = new float[4 * 5 * 4];
    private int idx = 0;

    public ClockImage() {
    }

    /**
     * Corner 1 is the centre and corner 2 is the middle of an edge. For progress 0..1, corner 3
     * moves from corner 2 to the quadrant's corner (x3, y3); for progress 1..2, corner 4 moves on
     * from there to the next edge midpoint (x4, y4). Below 1, corner 4 stays on corner 3 and the
     * quad is a triangle.
     */
    private static int drawRect(float[] vertices, int idx, float color, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4, float progress) {
        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = color;
        vertices[idx++] = u1;
        vertices[idx++] = v1;
        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        // Progress is clamped, so values above 1 leave corner 3 sitting on the quadrant corner
        // while corner 4 does the moving.
        float k = M.clamp(progress, 0F, 1F);
        vertices[idx++] = M.lerp(x2, x3, k);
        vertices[idx++] = M.lerp(y2, y3, k);
        vertices[idx++] = color;
        vertices[idx++] = M.lerp(u2, u3, k);
        vertices[idx++] = M.lerp(v2, v3, k);

        // the fourth corner starts from the third one (idx is already incremented when the right side is read)
        k = M.clamp(progress - 1F, 0F, 1F);
        vertices[idx++] = M.lerp(vertices[idx - 6], x4, k);
        vertices[idx++] = M.lerp(vertices[idx - 6], y4, k);
        vertices[idx++] = color;
        vertices[idx++] = M.lerp(vertices[idx - 6], u4, k);
        vertices[idx++] = M.lerp(vertices[idx - 6], v4, k);
        return idx;
    }

    private float prevX;
    private float prevY;
    private float prevColor;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (textureRegion == null) {
            return;
        }
        if (prevX != getX() || prevY != getY()) {
            prevX = getX();
            prevY = getY();
            dirty = true;
        }
        // Vertices also hold the packed color, so a color or parent alpha change must rebuild them.
        Color c = getColor();
        float color = Color.toFloatBits(c.r, c.g, c.b, c.a * parentAlpha);
        if (prevColor != color) {
            prevColor = color;
            dirty = true;
        }
        if (dirty) {
            dirty = false;
            float x1 = getX();
            float x2 = x1 + getWidth() * 0.5F;
            float x3 = x1 + getWidth();
            float y1 = getY();
            float y2 = y1 + getHeight() * 0.5F;
            float y3 = y1 + getHeight();
            float u1 = textureRegion.getU();
            float u2 = (textureRegion.getU() + textureRegion.getU2()) * 0.5F;
            float u3 = textureRegion.getU2();
            float v3 = textureRegion.getV2();
            float v2 = (textureRegion.getV() + textureRegion.getV2()) * 0.5F;
            float v1 = textureRegion.getV();

            // The angle is turned into units of 2 per quadrant (0..8). progressRight is twice the
            // index of the quadrant. Inside a quadrant, tan(r) up to 1 measures how far along the
            // first half-edge the sweep has moved, and 1 - 1/tan(r) measures the second half-edge
            // once r passes 45 degrees. Example: progress 0.1875 gives an angle of 3π/8 and tan ≈
            // 2.414, so the value is 0 + 1 + (1 - 0.414) ≈ 1.586, meaning the corner is reached
            // and 58.6% of the next half-edge is covered.
            float angle = progress * MathUtils.PI2;
            float r = angle % 1.5707964F;
            float x = MathUtils.sin(r) / MathUtils.cos(r);
            float progressRight = (float) Math.floor(angle / 1.5707964F) * 2;
            float progressRight1 = progressRight + Math.min(1, x);
            float progressRight2 = progressRight1 + Math.max(0, 1 - 1 / x);

            // Each later quadrant is added only once the sweep has entered it, and it gets the
            // remainder minus 2 for every quadrant before it; quadrants that are already full
            // receive 2 or more, which drawRect clamps to a complete quad.
            if (isCountdownClock) {
                idx = 0;
                if (progressRight2 > 0) {
                    idx = drawRect(vertices, 0, color, x2, y2, x2, y3, x1, y3, x1, y2, u2, v2, u2, v1, u1, v1, u1, v2, progressRight2);
                }
                if (progressRight2 > 2) {
                    idx = drawRect(vertices, idx, color, x2, y2, x1, y2, x1, y1, x2, y1, u2, v2, u1, v2, u1, v3, u2, v3, progressRight2 - 2);
                }
                if (progressRight2 > 4) {
                    idx = drawRect(vertices, idx, color, x2, y2, x2, y1, x3, y1, x3, y2, u2, v2, u2, v3, u3, v3, u3, v2, progressRight2 - 4);
                }
                if (progressRight2 > 6) {
                    idx = drawRect(vertices, idx, color, x2, y2, x3, y2, x3, y3, x2, y3, u2, v2, u3, v2, u3, v1, u2, v1, progressRight2 - 6);
                }
            } else {
                idx = 0;
                if (progressRight2 > 0) {
                    idx = drawRect(vertices, 0, color, x2, y2, x2, y3, x3, y3, x3, y2, u2, v2, u2, v1, u3, v1, u3, v2, progressRight2);
                }
                if (progressRight2 > 2) {
                    idx = drawRect(vertices, idx, color, x2, y2, x3, y2, x3, y1, x2, y1, u2, v2, u3, v2, u3, v3, u2, v3, progressRight2 - 2);
                }
                if (progressRight2 > 4) {
                    idx = drawRect(vertices, idx, color, x2, y2, x2, y1, x1, y1, x1, y2, u2, v2, u2, v3, u1, v3, u1, v2, progressRight2 - 4);
                }
                if (progressRight2 > 6) {
                    idx = drawRect(vertices, idx, color, x2, y2, x1, y2, x1, y3, x2, y3, u2, v2, u1, v2, u1, v1, u2, v1, progressRight2 - 6);
                }
            }
        }
        // Only the idx floats written by the last rebuild are drawn, so progress 0 draws nothing.
        batch.draw(textureRegion.getTexture(), vertices, 0, idx);
    }

    public float getProgress() {
        return progress;
    }

    private boolean dirty = true;

    @Override
    public void positionChanged() {
        dirty = true;
    }

    /**
     * Changes of 0.0013888889 or less are ignored, so tiny per-frame updates don't force a vertex
     * rebuild.
     */
    public void setProgress(float progress) {
        setProgress(progress, 0.0013888889F);
    }

    public void setTextureRegion(TextureRegion textureRegion) {
        if (this.textureRegion != textureRegion) {
            this.textureRegion = textureRegion;
            dirty = true;
        }
    }

    @Override
    public void sizeChanged() {
        dirty = true;
    }

    public void setProgress(float progress, float minDeltaToChange) {
        if (Math.abs(this.progress - progress) > minDeltaToChange) {
            this.progress = progress;
            dirty = true;
        }
    }

    /**
     * The actor starts at the region's pixel size. The no-argument constructor leaves the texture
     * null, and draw() does nothing until setTextureRegion supplies one.
     */
    public ClockImage(TextureRegion textureRegion, boolean isCountdownClock) {
        this.isCountdownClock = isCountdownClock;
        this.textureRegion = textureRegion;
        setSize(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
    }

    public ClockImage(TextureRegion textureRegion) {
        this(textureRegion, false);
    }
}
