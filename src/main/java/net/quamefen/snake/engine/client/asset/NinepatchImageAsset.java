/*
 * Draws an atlas region as a nine-patch, stretching the middle while keeping left, right, top and
 * bottom borders of the given sizes. Both drawables are built anew from the region on every call.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class NinepatchImageAsset extends ImageAsset {
  public final int left, right, top, bottom;

  public NinepatchImageAsset(String name, String assetGroup, int left, int right, int top, int bottom) {
    super(name, assetGroup);
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  @Override
  public NinePatchDrawable getDrawable() {
    return new NinePatchDrawable(new NinePatch(getTextureRegion(), left, right, top, bottom));
  }

  @Override
  public NinePatchDrawable getPressedDrawable() {
    // Setting the alpha on the patch's own colour makes the pressed state draw half transparent.
    NinePatch ninePatch = new NinePatch(getTextureRegion(), left, right, top, bottom);
    Color color = ninePatch.getColor();
    color.a = 0.5f;
    return new NinePatchDrawable(ninePatch);
  }
};
