/*
 * Builds scene2d button styles from atlas sprites whose region names are the asset name plus a
 * state suffix such as _up, _down or _checked_over. Loading is lazy: every style builder and
 * getter first calls ensureInitialized, which reads the group's atlas once, applies the
 * constructor's flip flags and fills the six drawable fields, using fallbacks for states with no
 * region. dispose clears those fields and the flag, so the next call rebuilds them from the atlas.
 * The plain style builders share the same drawable instances, while the scaled builder wraps each
 * one in a new drawable.
 */
package net.garlelor.snake.engine.client.asset;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class ButtonAsset extends Asset
{
	private SpriteDrawable imageChecked;
	private SpriteDrawable imageCheckedOver;
	private SpriteDrawable imageDisabled;
	private SpriteDrawable imageDown;
	private SpriteDrawable imageOver;
	private SpriteDrawable imageUp;
	/**
	 * Guards ensureInitialized; dispose resets it so the drawables are rebuilt on next use.
	 */
	private boolean initialized = false;
	
	/**
	 * Applied to every sprite createSprite returns, so all state images of the button share one
	 * mirroring.
	 */
	private final boolean flipX;
	private final boolean flipY;
	
	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	
	public ButtonAsset(String assetGroup, String name, boolean flipX, boolean flipY)
	{
		super(assetGroup, name);
		this.flipX = flipX;
		this.flipY = flipY;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// INTERNAL
	
	private Sprite createSprite(AtlasReader.TextureAtlasInfo info, String regionName)
	{
		// A region that is absent from the atlas gives null here, and the null is passed on so
		// ensureInitialized can choose a fallback state.
		Sprite rv = info.atlas.createSprite(regionName);
		if(rv == null)
			return null;
		rv.setFlip(flipX, flipY);
		return rv;
	}

	private void ensureInitialized()
	{
		if(initialized)
			return;
		initialized = true;
		
		AtlasReader.TextureAtlasInfo atlasInfo = AtlasReader.getAtlas(assetGroup);

		// Only _up is required; without it the method throws below. The combined _down_or_over and
		// _checked_or_over regions each serve as the image for two states.
		Sprite up = createSprite(atlasInfo, name + "_up");

		Sprite downOrOver = createSprite(atlasInfo, name + "_down_or_over");
		Sprite down = createSprite(atlasInfo, name + "_down");

		Sprite checked = createSprite(atlasInfo, name + "_checked");
		Sprite checkedOrOver = createSprite(atlasInfo, name + "_checked_or_over");

		Sprite disabled = createSprite(atlasInfo, name + "_disabled");

		Sprite over = createSprite(atlasInfo, name + "_over");
		Sprite checkedOver = createSprite(atlasInfo, name + "_checked_over");
		
		if(up != null)
		{
			imageUp = new SpriteDrawable(up);
			// Down prefers its own region, then _down_or_over, and otherwise stays null.
			if(down != null)
				imageDown = new SpriteDrawable(down);
			else if(downOrOver != null)
				imageDown = new SpriteDrawable(downOrOver);
			else
				imageDown = null;

			if(checked != null)
				imageChecked = new SpriteDrawable(checked);
			else if(checkedOrOver != null)
				imageChecked = new SpriteDrawable(checkedOrOver);
			else
				imageChecked = null;

			// Over prefers its own region, then _down_or_over, then _checked_or_over, and finally
			// up, so imageOver is never null once up exists. For example, an atlas with only _up
			// and _down_or_over uses the second sprite for both down and over.
			if(over != null)
				imageOver = new SpriteDrawable(over);
			else if(downOrOver != null)
				imageOver = new SpriteDrawable(downOrOver);
			else if(checkedOrOver != null)
				imageOver = new SpriteDrawable(checkedOrOver);
			else
				imageOver = new SpriteDrawable(up);

			if(checkedOver != null)
				imageCheckedOver = new SpriteDrawable(checkedOver);
			else
				imageCheckedOver = null;

			if(disabled != null)
				imageDisabled = new SpriteDrawable(disabled);
			else
			{
				// no dedicated image: use a faded copy of the up image
				Sprite spr = new Sprite(up);
				// The alpha applies to the new sprite only, so imageUp keeps full opacity, while
				// the copy keeps the flip set by createSprite.
				spr.setAlpha(0.22f);
				imageDisabled = new SpriteDrawable(spr);
			}
		}
		else
			throw new IllegalArgumentException("No images for button: " + name);
	}

	//////////////////////////////////////////////////////////////////////////
	// API
	
	public Button.ButtonStyle asButtonStyle()
	{
		ensureInitialized();
		// Down, checked and checked-over may be null here when the atlas has neither their own
		// regions nor the combined fallbacks; disabled and over are always set.
		Button.ButtonStyle rv = new Button.ButtonStyle(imageUp, imageDown, imageChecked);
		rv.disabled = imageDisabled;
		rv.over = imageOver;
		rv.checkedOver = imageCheckedOver;
		return rv;
	}
	
	public ImageButton.ImageButtonStyle asImageButtonStyle(Drawable imageProgress)
	{
		ensureInitialized();
		// The single progress drawable fills the image's up, down and checked slots, so the inner
		// image does not change with the button state.
		ImageButton.ImageButtonStyle rv = new ImageButton.ImageButtonStyle(imageUp, imageDown, imageChecked, imageProgress, imageProgress, imageProgress);
		rv.disabled = imageDisabled;
		rv.over = imageOver;
		rv.checkedOver = imageCheckedOver;
		return rv;
	}
	
	public ImageForButton asImageForButton()
	{
		// The image holds this asset and reads drawables through the getters on each state change,
		// which triggers loading by itself.
		return new ImageForButton(this);
	}

	public Button.ButtonStyle asScaledButtonStyle(float scale)
	{
		ensureInitialized();
		// createScaledDrawable returns null for null input, so missing states stay missing instead
		// of failing.
		Button.ButtonStyle rv = new Button.ButtonStyle(
			ImageAsset.createScaledDrawable(imageUp, scale),
			ImageAsset.createScaledDrawable(imageDown, scale),
			ImageAsset.createScaledDrawable(imageChecked, scale));
		rv.disabled = ImageAsset.createScaledDrawable(imageDisabled, scale);
		rv.over = ImageAsset.createScaledDrawable(imageOver, scale);
		rv.checkedOver = ImageAsset.createScaledDrawable(imageCheckedOver, scale);
		return rv;
	}

	@Override
	public void dispose()
	{
		// With the flag cleared, the next getter or style call reloads every drawable from the
		// atlas.
		initialized = false;
		imageUp = null;
		imageDown = null;
		imageChecked = null;
		imageDisabled = null;
		imageOver = null;
		imageCheckedOver = null;
		super.dispose();
	}

	//////////////////////////////////////////////////////////////////////////
	// GETTERS
	
	public SpriteDrawable getImageChecked()
	{
		// Like each getter here, this loads on first use and so can throw IllegalArgumentException
		// when the _up region is missing.
		ensureInitialized();
		return imageChecked;
	}

	public SpriteDrawable getImageCheckedOver()
	{
		ensureInitialized();
		return imageCheckedOver;
	}

	public SpriteDrawable getImageDisabled()
	{
		ensureInitialized();
		return imageDisabled;
	}

	public SpriteDrawable getImageDown()
	{
		ensureInitialized();
		return imageDown;
	}

	public SpriteDrawable getImageOver()
	{
		ensureInitialized();
		return imageOver;
	}

	public SpriteDrawable getImageUp()
	{
		ensureInitialized();
		return imageUp;
	}
	
	//////////////////////////////////////////////////////////////////////////
	// IMAGE BUTTON

	public ImageButton.ImageButtonStyle asImageButtonStyle(Button.ButtonStyle progressStyle)
	{
		// Unlike the Drawable overload, the image slots follow the progress style's up, down and
		// checked, so the inner image changes with the button state.
		ensureInitialized();
		ImageButton.ImageButtonStyle rv = new ImageButton.ImageButtonStyle(
			imageUp, imageDown, imageChecked,
			progressStyle.up, progressStyle.down, progressStyle.checked);
		rv.disabled = imageDisabled;
		rv.over = imageOver;
		rv.checkedOver = imageCheckedOver;
		return rv;
	}
}
