/*
 * Serves as a base for dialog windows: it draws the skin's window background and attaches itself
 * to UI.root through show. When shown modally, it sits inside a full-screen backdrop box and
 * touches on Locator.viewScreen are blocked. Stage entry raises Locator.backDisableCount and
 * removal lowers it, each firing the matching window event, so every add needs a matching removal
 * to restore the count.
 */
package net.quamefen.snake.client.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import net.quamefen.snake.client.Events;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;
import net.quamefen.snake.engine.client.util.PixmapCache;

public class Window<T extends Box> extends Box<T> {
    /**
     * Set only while shown modally; holds the backdrop box that contains this window.
     */
    private Box modalBox;
    private OnRemoveFromStageListener onRemoveFromStageListener;

    public Window() {
        background(Style.SKIN.get(com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle.class).background);
        padding(30, 30, 25, 15);
    }

    @Override
    public void onAddToStage() {
        super.onAddToStage();
        Locator.backDisableCount += 1;
        Events.WINDOW_ADDED_TO_STAGE.fire(null);
    }

    @Override
    public void onRemoveFromStage() {
        // The backdrop and the touch block on the view screen are undone first. The field is
        // cleared so a later removal does not touch the old backdrop.
        if (modalBox != null) {
            modalBox.remove();
            modalBox = null;
            Locator.viewScreen.setTouchable(Touchable.enabled);
        }
        // The listener runs before the back counter is lowered and before the removal event fires.
        if (onRemoveFromStageListener != null)
            onRemoveFromStageListener.onRemoveFromStage();
        Locator.backDisableCount -= 1;
        super.onRemoveFromStage();
        // The removal event fires last, after the base removal hook has run.
        Events.WINDOW_REMOVED_FROM_STAGE.fire(null);
    }

    /**
     * Holds one listener; a later call replaces it, and with null no callback runs.
     */
    public void setOnRemoveFromStageListener(OnRemoveFromStageListener onRemoveFromStageListener) {
        this.onRemoveFromStageListener = onRemoveFromStageListener;
    }

    public void show() {
        show(true);
    }

    public void show(boolean modal) {
        show(Box.props(Align.CENTER), modal);
    }

    public void show(BoxChildProps firstBoxChildProps, boolean modal) {
        if (modal) {
            // The window becomes the child of a backdrop box painted with a solid color drawable,
            // and that box fills UI.root, so the backdrop covers the screen behind the window.
            // firstBoxChildProps then places the window inside the backdrop.
            modalBox = Box.box()
                .background(PixmapCache.getColorDrawable(new Color(176)))
                .child(firstBoxChildProps, this);
            UI.root.child(Box.props().fillParent(), modalBox);
            Locator.viewScreen.setTouchable(Touchable.disabled);
        } else {
            UI.root.child(firstBoxChildProps, this);
        }
        // Clearing keyboard focus stops a widget behind the window from keeping key input. This
        // step is skipped while UI.root is not on a stage.
        if (UI.root.getStage() != null)
            UI.root.getStage().setKeyboardFocus(null);
    }

    public interface OnRemoveFromStageListener {
        void onRemoveFromStage();
    }
}
