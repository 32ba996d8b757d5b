/*
 * Shows a booster essence icon with a green counter badge at its bottom-right corner. The view
 * starts hidden and appears only while the count from the latest BoostEssenceUpdate is positive.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.assets.SceneAssets;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.BoostEssenceUpdate;

public class BoostEssenceViewMobile extends Box<BoostEssenceViewMobile> {

    private Label totalBoostEssenceLabel;

    public BoostEssenceViewMobile() {
        child(box()
                        .child(props(Align.CENTER), SceneAssets.BOOSTS.get(FoodSkin.BOOSTER_ESSENCE).createImage())
                        .child(props(Align.RIGHT_BOTTOM, 22, 22),
                                        box()
                                                        .background(UIAssetsMobile.COUNTER_GREEN_BG.getDrawable())
                                                        .padding(10, 10, -1, -1)
                                                        .child(totalBoostEssenceLabel = UI.label("", StyleMobile.labelStyle26(Color.BLACK)))
                        )
        );
        // Hidden until the first update with a positive count arrives.
        setVisible(false);
    }

    public void onBoostEssenceUpdate(BoostEssenceUpdate boostEssenceUpdate) {
        // A zero or negative count hides the view without clearing the label. For example, a count
        // of 3 shows "3"; a later 0 hides the badge, and "3" stays in the label until the next
        // positive update overwrites it.
        if (boostEssenceUpdate.boostEssence > 0) {
            setVisible(true);
            totalBoostEssenceLabel.setText(String.valueOf(boostEssenceUpdate.boostEssence));
        } else {
            setVisible(false);
        }
    }
}
