/*
 * Builds scene2d button styles from atlas regions named after the asset plus a state suffix such
 * as _up, _down or _checked_over. Loading is lazy: each style method first calls
 * ensureInitialized, which fetches the group's atlas through AtlasReader's cache, creates flipped
 * sprites and fills the drawable fields, falling back when a state has no region. Every style
 * returned shares those same drawables. dispose clears them and the flag, so the next style call
 * loads them again.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class ButtonAsset extends Asset {
    /**
     * Null until the first ensureInitialized; imageDown, imageChecked and imageCheckedOver stay
     * null when the atlas has neither their own region nor a combined fallback.
     */
    private SpriteDrawable
            imageUp,
            imageDown,
            imageChecked,
            imageDisabled,
            imageOver,
            imageCheckedOver;

    private final boolean flipX;
    private final boolean flipY;

    /**
     * Raised before loading starts, so if loading throws, a later call returns at once and the
     * fields stay null.
     */
    private boolean initialized = false;

    public ButtonAsset(String assetGroup, String name, boolean flipX, boolean flipY) {
        super(assetGroup, name);
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * Returns null when the atlas has no region of that name, which lets callers test each
     * optional state; found sprites get this asset's flip settings.
     */
    private Sprite createSprite(AtlasReader.TextureAtlasInfo atlasInfo, String name) {
            Sprite sprite = atlasInfo.atlas.createSprite(name);
            if (sprite != null) {
                sprite.setFlip(flipX, flipY);
            }
            return sprite;
    }

    private void ensureInitialized() {
        if (initialized) return;

        initialized = true;
        AtlasReader.TextureAtlasInfo atlasInfo = AtlasReader.getAtlas(assetGroup);
            // The combined names _down_or_over and _checked_or_over each serve as a fallback for
            // two states.
            Sprite
                    spriteUp = createSprite(atlasInfo,name + "_up"),
                    spriteDownOrOver = createSprite(atlasInfo,name + "_down_or_over"),
                    spriteDown = createSprite(atlasInfo,name + "_down"),
                    spriteChecked = createSprite(atlasInfo,name + "_checked"),
                    spriteCheckedOrOver = createSprite(atlasInfo,name + "_checked_or_over"),
                    spriteDisabled = createSprite(atlasInfo,name + "_disabled"),
                    spriteOver = createSprite(atlasInfo,name + "_over"),
                    spriteCheckedOver = createSprite(atlasInfo,name + "_checked_over");

        // _up is the only required region, because the over and disabled fallbacks are built from
        // it.
        if (spriteUp == null) throw new IllegalArgumentException("No images for button: " + name);

        imageUp = new SpriteDrawable(spriteUp);

        if (spriteDown != null) imageDown = new SpriteDrawable(spriteDown);
        else if (spriteDownOrOver != null) imageDown = new SpriteDrawable(spriteDownOrOver);
        else imageDown = null;

        if (spriteChecked != null) imageChecked = new SpriteDrawable(spriteChecked);
        else if (spriteCheckedOrOver != null) imageChecked = new SpriteDrawable(spriteCheckedOrOver);
        else imageChecked = null;

        // Over tries its own region, then down-or-over, then checked-or-over, then the up sprite,
        // so it is non-null once loaded. For example, an atlas holding only _up and
        // _checked_or_over gives checked and over the same sprite.
        if (spriteOver != null) imageOver = new SpriteDrawable(spriteOver);
        else if (spriteDownOrOver != null) imageOver = new SpriteDrawable(spriteDownOrOver);
        else if (spriteCheckedOrOver != null) imageOver = new SpriteDrawable(spriteCheckedOrOver);
        else imageOver = new SpriteDrawable(spriteUp);

        if (spriteCheckedOver != null) imageCheckedOver = new SpriteDrawable(spriteCheckedOver);
        else imageCheckedOver = null;

        if (spriteDisabled != null) imageDisabled = new SpriteDrawable(spriteDisabled);
        else {
            // no dedicated disabled image: use a translucent copy of the up image
            Sprite disabledSprite = new Sprite(spriteUp);
            // The alpha is set on a copy, so the up drawable keeps full opacity.
            disabledSprite.setAlpha(0.22f);
            imageDisabled = new SpriteDrawable(disabledSprite);
        }
    }

    public Button.ButtonStyle asButtonStyle() {
        ensureInitialized();
        Button.ButtonStyle style = new Button.ButtonStyle(
                imageUp,
                imageDown,
                imageChecked);
        style.disabled = imageDisabled;
        style.over = imageOver;
        style.checkedOver = imageCheckedOver;
        return style;
    }

    /**
     * The given drawable fills the up, down and checked image slots, while this asset's drawables
     * form the button background.
     */
    public ImageButton.ImageButtonStyle asImageButtonStyle(Drawable pixel) {
        ensureInitialized();
        ImageButton.ImageButtonStyle result = new ImageButton.ImageButtonStyle(
                imageUp, imageDown, imageChecked, pixel, pixel,pixel
        );
        result.disabled = imageDisabled;
        result.over = imageOver;
        result.checkedOver = imageCheckedOver;
        return result;
    }

    /**
     * The image slots come from the up, down and checked drawables of another style.
     */
    public ImageButton.ImageButtonStyle asImageButtonStyle(Button.ButtonStyle style) {
        ensureInitialized();
        ImageButton.ImageButtonStyle result = new ImageButton.ImageButtonStyle(
                imageUp,
                imageDown,
                imageChecked,
                style.up,
                style.down,
                style.checked);
        result.disabled = imageDisabled;
        result.over = imageOver;
        result.checkedOver = imageCheckedOver;
        return result;
    }

    @Override
    public void dispose() {
        // Clearing the flag makes the next style call reload sprites from the atlas.
        initialized = false;
        imageUp = null;
        imageDown = null;
        imageChecked = null;
        imageDisabled = null;
        imageOver = null;
        imageCheckedOver = null;
        super.dispose();
    }
}
