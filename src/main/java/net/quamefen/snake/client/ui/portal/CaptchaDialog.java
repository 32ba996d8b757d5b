/*
 * Builds a window holding a captcha image, a text field and an OK button. The image is fetched
 * when the window is built and again on each click. Pressing Enter in the field or clicking OK
 * closes the window, frees the captcha texture and passes the typed text to onEnter. Keyboard
 * focus moves to the text field once the window reaches the stage.
 */
package net.quamefen.snake.client.ui.portal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.ui.common.Window;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.engine.client.util.EnterFieldListener;

public class CaptchaDialog extends Window<CaptchaDialog> {
	private final Image image;
	private final TextField textField;

	public CaptchaDialog(final Consumer<String> onEnter) {
		layout(new VerticalLayout(HAlign.CENTER, 10));
		child(new Label(I18.get("CAPTCHA"), Style.labelStyle16(Style.GREEN_COLOR)));

		BoxChildProps captchaProps = Box.props().size(140, 30);
		// Clicking the image requests a fresh captcha.
		image = UI.listener(new Image(), new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				loadCaptcha();
			}
		});
		child(captchaProps, image);
		BoxChildProps inputProps = Box.props().size(140, 30);
		textField = UI.listener(new TextField("", Style.SKIN), new EnterFieldListener() {
			@Override
			public void onEnter() {
				// Both submit paths follow the same order: detach the window, release the texture,
				// then pass the text. The callback therefore runs with the window already gone.
				CaptchaDialog.this.remove();
				disposeCaptcha();
				onEnter.accept(textField.getText());
			}
		});
		child(inputProps, textField);
		child(UI.listener(new TextButton(I18.get("OK"), Style.SKIN), new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				remove();
				disposeCaptcha();
				onEnter.accept(textField.getText());
			}
		}));
		loadCaptcha();
	}

	private void loadCaptcha() {
		// The current time is appended so that each request URL differs. When the texture arrives,
		// the one it replaces is disposed first. The cast holds because only this method sets a
		// non-null drawable on image.
		Platform.get().loadTexture("/captcha?etag" + System.currentTimeMillis(), new Consumer<Texture>() {
			@Override
			public void accept(Texture texture) {
				if (image.getDrawable() != null) {
					((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
				}
				image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
			}
		}, null);
	}

	private void disposeCaptcha() {
		// The drawable is cleared after disposal, so a second call or a later reload will not
		// dispose the same texture again.
		if (image.getDrawable() != null) {
			((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
			image.setDrawable(null);
		}
	}

	public static void show(Consumer<String> onEnter) {
		new CaptchaDialog(onEnter).show();
	}

	@Override
	public void onAddToStage() {
		// Focus is set from a posted runnable, so it runs later on the application thread rather
		// than inside this callback.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				getStage().setKeyboardFocus(textField);
			}
		});
	}
}
