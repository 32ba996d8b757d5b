/*
 * An Image that swaps between a ButtonAsset's state drawables when a containing button reports a
 * state change through ButtonStateAware.
 */
package net.quamefen.snake.engine.client.asset;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class ImageForButton extends Image implements ButtonStateAware
{
	private ButtonAsset asset;
	
	public ImageForButton(ButtonAsset asset)
	{
		this.asset = asset;
	}
	
	@Override
	public void onButtonStateChanged(ButtonStateAware.ButtonState buttonState)
	{
		SpriteDrawable newDrawable;
		if(buttonState == null)
			newDrawable = asset.getImageUp();
		else switch(buttonState)
		{
			case DOWN:
				newDrawable = asset.getImageDown();
				break;
			case OVER:
				newDrawable = asset.getImageOver();
				break;
			case CHECKED:
				newDrawable = asset.getImageChecked();
				break;
			case CHECKED_OVER:
				newDrawable = asset.getImageCheckedOver();
				break;
			case DISABLED:
				newDrawable = asset.getImageDisabled();
				break;
			default:
				newDrawable = asset.getImageUp();
				break;
		}
		// States without their own image fall back to up; invalidate then makes layout re-read the
		// new drawable's size.
		setDrawable((newDrawable == null) ? asset.getImageUp() : newDrawable);
		invalidate();
	}
}
