/*
 * Hands out one cached solid-colour Drawable per Color, and every one is built on a single lazily
 * made 1x1 white texture. The static map and texture are shared by the whole process. Creating the
 * Texture on first use needs a live graphics context. After dispose(), the next getColorDrawable
 * call builds a new texture.
 */
package net.quamefen.snake.engine.client.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * One white pixel texture, made on first use, that every colour drawable draws through; the
 * drawables are kept per colour. dispose() frees the texture and forgets the drawables.
 */
public class PixmapCache {

    private static TextureRegion whitePixel;
    private static final Map<Color, Drawable> colorDrawables = new HashMap<Color, Drawable>();

    public static Drawable getColorDrawable(Color color) {
        // The lookup goes by Color equality, that is by component values, so two different Color
        // objects with the same RGBA get the same drawable.
        Drawable drawable = colorDrawables.get(color);
        if (drawable == null) {
            // Both the drawable's colour and the map key are copies, so a caller who later changes
            // its own Color object neither alters the drawable nor breaks the key's hash.
            drawable = new ColorDrawable(getWhitePixel(), new Color(color));
            colorDrawables.put(new Color(color), drawable);
        }
        return drawable;
    }

    private static TextureRegion getWhitePixel() {
        if (whitePixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            whitePixel = new TextureRegion(new Texture(pixmap));
            // The pixmap can be freed here because the Texture has already taken its pixels.
            pixmap.dispose();
        }
        return whitePixel;
    }

    public static void dispose() {
        if (whitePixel != null) {
            whitePixel.getTexture().dispose();
            whitePixel = null;
        }
        // Clearing the map makes later calls build new drawables on the new texture instead of
        // returning ones bound to the freed texture.
        colorDrawables.clear();
    }
}
