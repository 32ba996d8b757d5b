/*
 * Wraps one named atlas region as scene2d drawables, images and buttons. getDrawable and
 * getTextureRegion cache their results until dispose clears them, while the create* methods build
 * a new sprite from the atlas on every call, so flipping or resizing those results leaves the
 * cached drawable unchanged. The static createScaledDrawable is also used by ButtonAsset to scale
 * its state images.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class ImageAsset extends Asset
{
	private SpriteDrawable drawable;
	private TextureAtlas.AtlasRegion textureRegion;

	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION

	public ImageAsset(String assetGroup, String name)
	{
		super(assetGroup, name);
	}
	
	public static SpriteDrawable createScaledDrawable(SpriteDrawable source, float scaleFactor)
	{
		if(source == null)
			return null;
		// Only the reported min width and height change; for example, a 64x32 source with factor
		// 0.5 reports 32x16.
		SpriteDrawable rv = new SpriteDrawable(source);
		rv.setMinWidth(source.getMinWidth() * scaleFactor);
		rv.setMinHeight(source.getMinHeight() * scaleFactor);
		return rv;
	}

	//////////////////////////////////////////////////////////////////////////
	// API

	public Button.ButtonStyle asButtonStyle()
	{
		// The checked slot reuses the normal drawable, so a checked button looks the same as an
		// unchecked one.
		return new Button.ButtonStyle(getDrawable(), getPressedDrawable(), getDrawable());
	}

	public Button createButton()
	{
		return new Button(getDrawable(), getPressedDrawable());
	}

	public SpriteDrawable createFlippedDrawable(boolean flipX, boolean flipY)
	{
		Sprite sprite = createSprite();
		// flip toggles relative to the region's current orientation, on a new sprite, so the
		// cached drawable is not affected.
		sprite.flip(flipX, flipY);
		return new SpriteDrawable(sprite);
	}

	public Image createFlippedImage(boolean flipX, boolean flipY)
	{
		return new Image(createFlippedDrawable(flipX, flipY));
	}

	public Image createImage()
	{
		return new Image(getDrawable());
	}

	public Sprite createSprite()
	{
		// Returns null when the region is missing, whereas getDrawable throws in that case.
		return AtlasReader.getAtlas(assetGroup).atlas.createSprite(name);
	}

	public SpriteDrawable createSpriteDrawable()
	{
		return new SpriteDrawable(createSprite());
	}

	public TiledDrawable createTiledDrawable()
	{
		// Reuses the cached region, so a missing region throws here.
		return new TiledDrawable(getTextureRegion());
	}

	@Override
	public void dispose()
	{
		drawable = null;
		textureRegion = null;
		super.dispose();
	}

	public Drawable getDrawable()
	{
		// Cached after the first lookup; each later call returns the same instance until dispose.
		if(drawable == null)
		{
			Sprite sprite = AtlasReader.getAtlas(assetGroup).atlas.createSprite(name);
			if(sprite == null)
				throw new RuntimeException("No sprite '" + name + "' in " + assetGroup);
			drawable = new SpriteDrawable(sprite);
		}
		return drawable;
	}

	public Drawable getPressedDrawable()
	{
		SpriteDrawable d = (SpriteDrawable) getDrawable();
		Color pressedColor = d.getSprite().getColor();
		pressedColor.a = 0.5f;
		// tint builds a separate drawable with the sprite's colour at alpha 0.5, giving a
		// half-transparent pressed look.
		return d.tint(pressedColor);
	}
	
	public SpriteDrawable getResizedDrawable(int width, int height)
	{
		// Starts from a new sprite each call and sets the min size in whole pixels, ignoring the
		// region's own size.
		SpriteDrawable rv = new SpriteDrawable(createSpriteDrawable());
		rv.setMinWidth(width);
		rv.setMinHeight(height);
		return rv;
	}
	
	public SpriteDrawable getScaledDrawable(float scaleFactor)
	{
		return createScaledDrawable(createSpriteDrawable(), scaleFactor);
	}
	
	public SpriteDrawable getSpriteDrawable()
	{
		return (SpriteDrawable)getDrawable();
	}

	public TextureAtlas.AtlasRegion getTextureRegion()
	{
		if(textureRegion == null)
		{
			textureRegion = AtlasReader.getAtlas(assetGroup).atlas.findRegion(name);
			if(textureRegion == null)
				throw new RuntimeException("Could not find region: " + name + " in "
					+ assetGroup);
		}
		return textureRegion;
	}

	//////////////////////////////////////////////////////////////////////////
	// IMAGE

	public Image createImage(Touchable touchable)
	{
		Image rv = createImage();
		rv.setTouchable(touchable);
		return rv;
	}
}
