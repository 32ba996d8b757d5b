package net.quamefen.snake.client.view;

import net.quamefen.snake.client.view.assets.UIAssets;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;

/**
 * A bar of the given width, filled from the left by progress (0 to 1, clamped).
 */
public class ProgressView extends Box<ProgressView> {

    public ProgressView(float width, float progress) {
        background(UIAssets.PROGRESS_BG.getDrawable());
        float filled = width * Math.max(0, Math.min(1, progress));
        if (filled > 0) {
            child(props(Align.LEFT_CENTER).width(filled).fillHeight(), UIAssets.PROGRESS.createImage());
        }
    }
}
