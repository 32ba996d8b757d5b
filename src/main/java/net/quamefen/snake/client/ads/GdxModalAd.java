/*
 * Modal image ad drawn with scene2d on the UI stage. doLoad gets a texture either from a remote
 * URL through the platform or from an internal file. show builds a full-screen box holding the
 * scaled image, an optional click area and a close button. The button stays disabled behind an
 * overlay until a one-second timer counts down. The texture is disposed when the box leaves the
 * stage, so each loaded texture serves one show, and doLoad must run again before the next show.
 */
package net.quamefen.snake.client.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;

import java.util.Map;

import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Maps;
import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.config.ads.GdxAdParams;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.util.PixmapCache;

public class GdxModalAd extends ModalAd {

  /**
   * Set by doLoad and cleared when the shown box is removed from the stage.
   */
  private Texture texture;
  private final boolean rewardedAd;
  private String clickUrl;
  /**
   * Per-show countdown, reset to closeAfterSeconds at each show and decremented by the timer task.
   * The close button checks it, and the configured value stays intact.
   */
  private int secondsLeft;
  private int closeAfterSeconds;
  private int backgroundColor;

  public GdxModalAd(AdSource source, boolean rewardedAd) {
    super(source);
    this.rewardedAd = rewardedAd;
    GdxAdParams params = (GdxAdParams) source.params;
    if (params != null) {
      if (params.clickUrl != null) {
        this.clickUrl = params.clickUrl.replace("{deviceInfo}", "");
      }
      // Without params, closeAfterSeconds and backgroundColor stay 0. A color of 0 gives a fully
      // transparent background.
      this.closeAfterSeconds = params.closeAfterSeconds;
      this.backgroundColor = params.backgroundColor;
    }
  }

  @Override
  public void doLoad(final Runnable onSuccess, final Runnable onFailedToShow,
      final Consumer<Map<String, String>> onFailedToLoad) {
    // Any value starting with http, including https, loads asynchronously through the platform.
    // Anything else is read synchronously as an internal asset path.
    if (source.value.startsWith("http")) {
      Platform.get().loadTexture(source.value, new Consumer<Texture>() {
        @Override @SuppressWarnings("NullableProblems")
        public void accept(Texture texture) {
          GdxModalAd.this.texture = texture;
          onSuccess.run();
        }
      }, new Consumer<Throwable>() {
        @Override @SuppressWarnings("NullableProblems")
        public void accept(Throwable e) {
          Platform.get().log("Failed to load texture from " + GdxModalAd.this.source.value + ": " + e);
          // The info entry of the failure map holds the exception's toString.
          onFailedToLoad.accept(Maps.<String, String>newHashMap().put("info", e.toString()).build());
        }
      });
    } else {
      FileHandle fileHandle = Gdx.files.internal(source.value);
      // The existence check reports a missing asset through onFailedToLoad rather than letting the
      // Texture constructor fail on it.
      if (fileHandle.exists()) {
        this.texture = new Texture(fileHandle);
        onSuccess.run();
      } else {
        Debug.log("Internal file not found: " + source.value);
        onFailedToLoad.accept(Maps.<String, String>newHashMap().put("info", "Internal file not found").build());
      }
    }
  }

  @Override
  public void show(final AdCallback callback) {
    final Stage stage = GameApplication.INSTANCE.getUiStage();
    // Reset on every show, so each show starts the countdown from the configured value.
    secondsLeft = closeAfterSeconds;
    // Uniform scale that fits the whole image in the viewport. For example, a 720x1280 image on a
    // 1280x720 viewport gives min(1.78, 0.5625) = 0.5625, so the image is drawn at 405x720.
    float scale = Math.min(stage.getCamera().viewportWidth / texture.getWidth(), stage.getCamera().viewportHeight / texture.getHeight());
    Actor image = new Image(texture);
    image.setScale(scale, scale);

    // Disposes the texture whenever the box leaves the stage, whether through the close button or
    // any other removal. Nulling the field ensures it is disposed only once.
    final Box box = new Box() {
      @Override public void onRemoveFromStage() {
        super.onRemoveFromStage();
        if (texture != null) {
          texture.dispose();
          texture = null;
        }
      }
    };
    
    // backgroundColor is passed to libGDX's Color int constructor, which reads it as RGBA8888.
    box.fillParent()
        .background(PixmapCache.getColorDrawable(new Color(backgroundColor)))
        .child(Box.props(Align.LEFT_CENTER, 0, 0), image);

    if (clickUrl != null) {
      // Transparent full-size layer over the ad image, so a tap anywhere on it reports the click
      // and then opens clickUrl. It is added before the close button, so the button and its
      // overlay sit above it, and taps there do not open the page.
      Actor blocker = new Image(PixmapCache.getColorDrawable(new Color(0x00000000)));
      blocker.addListener(new ClickListener() {
        @Override public void clicked(InputEvent event, float x, float y) {
          callback.onClicked();
          Platform.get().openBrowserPage(clickUrl);
        }
      });
      box.child(Box.props().fillParent(), blocker);
    }

    // Starts disabled, showing the initial countdown value. The listener below also checks
    // secondsLeft, so closing is only possible once the countdown ends.
    final TextButton closeButton = new TextButton(I18.get("SECONDS_LEFT", secondsLeft),
        Style.textButtonGreenFillBorderedH50px(Style.labelStyle18(Style.WHITE_COLOR)));
    closeButton.setDisabled(true);

    // Transparent overlay with the close button's size and position. It is added after the button,
    // so it sits on top and takes the button's taps until the countdown removes it.
    final Actor buttonOverlay = new Image(PixmapCache.getColorDrawable(new Color(0x00000000)));
    box.child(Box.props(Align.RIGHT_TOP, 20, 20).size(150, 50), UI.listener(closeButton, new ChangeListener() {
      @Override public void changed(ChangeEvent event, Actor actor) {
        if (secondsLeft <= 0) {
          // Removing the box triggers onRemoveFromStage, which disposes the texture before
          // onFinished(true) is reported.
          box.remove();
          callback.onFinished(true);
        }
      }
    })).child(Box.props(Align.RIGHT_TOP, 20, 20).size(150, 50), buttonOverlay);

    // First fires after 1 second, then every second, for secondsLeft runs (at least one). Starting
    // from 5, the runs show 4, 3, 2, 1, then enable CLOSE and reward once at 0. Starting from 0,
    // the single run enables CLOSE at once.
    Timer.schedule(new Timer.Task() {
      @Override public void run() {
        // The guard keeps secondsLeft from going below 0 when the countdown starts at 0.
        if (secondsLeft > 0) secondsLeft--;
        if (secondsLeft >= 0) {
          if (secondsLeft == 0) {
            buttonOverlay.remove();
            closeButton.setDisabled(false);
            closeButton.setText(I18.get("CLOSE"));
            // For rewarded ads the reward fires once, on the run that reaches 0, before the user
            // has closed the ad.
            if (rewardedAd) callback.onRewarded();
          } else {
            closeButton.setText(I18.get("SECONDS_LEFT", secondsLeft));
          }
        }
      }
    }, 1, 1, Math.max(secondsLeft - 1, 0));
    // The box is added after the timer is scheduled. The first tick is a second away, so the
    // initial text is visible first.
    stage.addActor(box);

    // onOpened is reported only after the box is on the stage.
    callback.onOpened();
  }
}
