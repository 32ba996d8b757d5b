/*
 * Static libGDX helpers: one turns PNG bytes into a two-color texture, the other maps an actor's
 * bounds to screen coordinates.
 */
package net.quamefen.snake.client.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GdxUtils {

    private static final int BLACK_COLOR = Color.rgba8888(Color.BLACK);
    private static final int WHITE_COLOR = Color.rgba8888(Color.WHITE);

    private GdxUtils() {}

    public static Texture createBlackWhiteTexture(byte[] imagePngData) {
        Pixmap original = new Pixmap(imagePngData, 0, imagePngData.length);
        Pixmap modified = new Pixmap(original.getWidth(), original.getHeight(), Pixmap.Format.RGBA8888);

        for (int x = 0; x < original.getWidth(); x++) {
            for (int y = 0; y < original.getHeight(); y++) {
                // Only exact opaque white survives; every other pixel, transparent ones included,
                // becomes opaque black. The returned texture belongs to the caller, and both
                // pixmaps are freed here.
                modified.drawPixel(x, y, original.getPixel(x, y) == 0xFFFFFFFF ? WHITE_COLOR : BLACK_COLOR);
            }
        }
        original.dispose();
        Texture texture = new Texture(modified);
        modified.dispose();
        return texture;
    }

    public static Rectangle getActorScreenPosition(Actor actor) {
        Vector2 xy = actor.localToStageCoordinates(new Vector2(0, 0));
        Vector2 xyS = actor.getStage().stageToScreenCoordinates(xy);
        Vector2 wh = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
        Vector2 whS = actor.getStage().stageToScreenCoordinates(wh);
        // The actor must be on a stage. Screen y grows downward, so for an unrotated actor the
        // height comes out negative and y marks its bottom edge.
        return new Rectangle(xyS.x, xyS.y, whS.x - xyS.x, whS.y - xyS.y);
    }
}
