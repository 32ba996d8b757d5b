/*
 * Static helpers that build scene2d labels and image buttons, attach listeners and pick a fitting
 * font, plus a single full-screen loading overlay placed on the shared root Box.
 * showLoadingAnimation replaces any current overlay and calls updateFps(0) while the overlay is on
 * stage. When the overlay leaves the stage, it restores the configured portal rate if the shared
 * config is assigned. The overlay either stays until something removes it or, after its ttl,
 * removes itself and runs a callback. root must be set before any overlay is shown.
 */
package net.quamefen.snake.client.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Scaling;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.GameApplication;
import net.quamefen.snake.client.ui.portal.RotatingActor;
import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.common.util.Lambdas;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.util.ColorDrawable;
import net.quamefen.snake.engine.client.util.PixmapCache;

public class UI {

    /**
     * Must be assigned before showLoadingAnimation runs, since the overlay is added to it.
     */
    public static Box root;
    /**
     * Quarter-alpha black background, created once when UI is first loaded and reused by every
     * default overlay.
     */
    public static final Drawable FADE_BACKGROUND = PixmapCache.getColorDrawable(new Color(0, 0, 0, 0.25f));
    /**
     * The overlay currently shown, or null; showing a new one removes this one instead of
     * stacking.
     */
    private static Box loadingAnimationActor;

    private UI() {
        // utility class
    }

    public static Font calculateMaxFontInBounds(String text, float maxWidth, float maxHeight) {
        // Tries fonts in declaration order, largest first, and returns the first whose label is
        // strictly narrower and shorter than the bounds; null means even FONT13 does not fit.
        for (Font font : Font.values()) {
            Label label = new Label(text, Style.labelStyle(font));
            if (label.getWidth() < maxWidth && label.getHeight() < maxHeight) {
                return font;
            }
        }
        return null;
    }

    public static ImageButton imageButton(ImageButton.ImageButtonStyle style) {
        return imageButton(style, Scaling.none);
    }

    public static Label label(String text, Skin skin, int align) {
        Label label = new Label(text, skin);
        label.setAlignment(align);
        return label;
    }

    public static Label label(String text, Label.LabelStyle style, int align) {
        Label label = new Label(text, style);
        label.setAlignment(align);
        return label;
    }

    public static Label label(String text, Label.LabelStyle style) {
        Label label = new Label(text, style);
        label.setAlignment(1); // center
        return label;
    }

    public static <T extends Actor> T listener(T actor, EventListener listener) {
        actor.addListener(listener);
        return actor;
    }

    private static boolean removeLoadingAnimation() {
        // Returns true only when an attached overlay was actually removed, which keeps onClosed
        // from running twice. An overlay with no parent stays referenced.
        if (loadingAnimationActor != null && loadingAnimationActor.getParent() != null) {
            loadingAnimationActor.remove();
            loadingAnimationActor = null;
            return true;
        }
        return false;
    }

    public static Actor showLoadingAnimation() {
        return showLoadingAnimation(UI.FADE_BACKGROUND);
    }

    public static Actor showLoadingAnimationWithSolidBg() {
        return showLoadingAnimation(new TiledDrawable(UIAssets.PORTAL_BG.getTextureRegion()));
    }

    public static Box strikeThroughLabel(Label label, Color color, int linesCount) {
        // Draws a line as wide as the label and linesCount high, centred vertically: a 40-high
        // label with 2 lines gives y = 20 - 1 = 19. The line ignores touches so input reaches the
        // label.
        return Box.box().child(label).child(Box.props().size(label.getWidth(), linesCount).y(label.getHeight() * 0.5f - linesCount * 0.5f),
                UI.untouchable(new Image(new ColorDrawable(UIAssets.WHITE_PIXEL.getTextureRegion(), color))));
    }

    public static ClickListener toClickListener(final Runnable runnable) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                runnable.run();
            }
        };
    }

    public static <T extends Actor> T untouchable(T actor) {
        actor.setTouchable(Touchable.disabled);
        return actor;
    }

    public static Label wrap(Label label) {
        label.setWrap(true);
        return label;
    }

    public static ImageButton imageButton(ImageButton.ImageButtonStyle style, Scaling scaling) {
        ImageButton btn = new ImageButton(style);
        btn.getImage().setScaling(scaling);
        return btn;
    }

    public static <T extends Actor> T listener(T actor, EventListener... listeners) {
        for (EventListener listener : listeners) {
            actor.addListener(listener);
        }
        return actor;
    }

    public static Actor showLoadingAnimation(final Drawable bg) {
        // An infinite ttl means the timeout check in act never fires, so the overlay stays until
        // replaced or removed elsewhere.
        return showLoadingAnimation(Double.POSITIVE_INFINITY, Lambdas.EMPTY_RUNNABLE, bg);
    }

    public static Actor showLoadingAnimation(final double ttl, final Runnable onClosed, final Drawable bg) {
        // Removes any attached overlay first so repeated calls do not stack overlays.
        removeLoadingAnimation();

        // Start time for the ttl check in act; ttl is compared in the same units as
        // ClientTime.systemTime.
        final double time = ClientTime.systemTime();
        loadingAnimationActor = new Box() {
            {
                // A touchable, background-filled box takes the touches aimed at actors behind it
                // while loading.
                touchable(Touchable.enabled);
                background(bg);
                child(Box.props(Align.CENTER)
                        , new RotatingActor(UIAssets.ppiDependentAssets.getPreLoaderImage().createImage())
                );
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                // Checked every frame; once ttl has passed, the overlay removes itself, and
                // onClosed runs only if this call did the removing.
                if (ClientTime.systemTime() - time > ttl) {
                    if (removeLoadingAnimation()) {
                        onClosed.run();
                    }
                }
            }

            @Override
            public void onAddToStage() {
                super.onAddToStage();
                GameApplication.INSTANCE.updateFps(0);
            }

            @Override
            public void onRemoveFromStage() {
                super.onRemoveFromStage();
                // The portal rate comes from SharedConfig.i(), so it is restored only once the
                // shared config is assigned.
                if (SharedConfig.isAssigned()) {
                    GameApplication.INSTANCE.updateFps(SharedConfig.i().portalFps);
                }
            }
        };
        // Filling the whole root lets the background cover the screen with the spinner centred on
        // it.
        root.child(Box.props().fillParent(), loadingAnimationActor);
        return loadingAnimationActor;
    }
}
