/*
 * Wraps one named image in a texture atlas, looked up through AtlasReader by asset group, and
 * turns it into scene2d drawables, images, sprites and button styles. getDrawable and
 * getTextureRegion look the image up once and keep the result until dispose drops it. createSprite
 * and createSpriteDrawable build a new sprite on every call. For buttons, the pressed look is the
 * same image tinted to half alpha.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class ImageAsset extends Asset {
  private SpriteDrawable drawable;
  private TextureAtlas.AtlasRegion textureRegion;

  public ImageAsset(String name, String assetGroup) {
    super(name, assetGroup);
  }

  /**
   * Up is the cached drawable and down is the half-alpha copy; no checked drawable is set.
   */
  public Button.ButtonStyle asButtonStyle() {
    return new Button.ButtonStyle(getDrawable(), getPressedDrawable(), null);
  }

  public Button createButton() {
    return new Button(asButtonStyle());
  }

  public Image createImage() {
    return new Image(getDrawable());
  }

  public Sprite createSprite() {
    return AtlasReader.getAtlas(assetGroup).atlas.createSprite(name);
  }

  public SpriteDrawable createSpriteDrawable() {
    return new SpriteDrawable(createSprite());
  }

  @Override
  public void dispose() {
    drawable = null;
    textureRegion = null;
    super.dispose();
  }

  public Drawable getDrawable() {
    if (drawable == null) {
      Sprite sprite = AtlasReader.getAtlas(assetGroup).atlas.createSprite(name);
      // The atlas gives null for an unknown name, so this fails right here with the name and group
      // in the message.
      if (sprite == null) {
        throw new RuntimeException("No sprite '"+name+"' in "+assetGroup);
      }
      drawable = new SpriteDrawable(sprite);
    }
    return drawable;
  }

  public Drawable getPressedDrawable() {
    // Starts from a new sprite rather than the cached drawable's, then tint yields a drawable
    // drawn at alpha 0.5.
    SpriteDrawable result = createSpriteDrawable();
    Color color = result.getSprite().getColor();
    color.a = 0.5f;
    return result.tint(color);
  }

  public SpriteDrawable getSpriteDrawable() {
    return (SpriteDrawable) getDrawable();
  }

  public TextureAtlas.AtlasRegion getTextureRegion() {
    if (textureRegion == null) {
      textureRegion = AtlasReader.getAtlas(assetGroup).atlas.findRegion(name);
      if (textureRegion == null) {
        throw new RuntimeException("Could not find region: " + name + " in " + assetGroup);
      }
    }
    return textureRegion;
  }

  public Image createImage(Touchable touchable) {
    Image image = createImage();
    image.setTouchable(touchable);
    return image;
  }
}
