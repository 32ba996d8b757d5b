/*
 * A selectable artifact tile for one artifact type and level. It stacks four images (a selection
 * frame, the artifact picture, a purchased badge and a temporary-timer icon) and recomputes their
 * drawables, visibility and alpha from stored flags. The public update(...) stores the selected,
 * purchased, temporary and faded flags, and the hover listener toggles the over flag. Both paths
 * end in the private update(), which redraws everything from the current flags.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.util.AbstractInputEventListener;

public class ArtifactSlotMobile extends Box<ArtifactSlotMobile> {
    private final Image selectionImage;
    private final Image artifactImage;
    private final Image purchasedImage;
    private final Image tempArtTimerImage;

    public final ArtifactType type;
    public final int level;

    private boolean locked;
    private boolean selected;
    private boolean purchased;
    private boolean temporary;
    private boolean faded;
    private boolean over;

    public ArtifactSlotMobile(ArtifactType type, int level) {
        this.type = type;
        this.level = level;

        child(props(Align.CENTER), selectionImage = UIAssetsMobile.ART_SLOT_SELECTION.createImage());

        child(props(Align.CENTER), artifactImage = new Image());
        child(props(Align.RIGHT_BOTTOM).y(-5).x(-5), UI.untouchable(purchasedImage = new Image()));
        child(props(Align.RIGHT_TOP).y(-8), UI.untouchable(tempArtTimerImage = UIAssetsMobile.TIMER.createImage()));

        // Enter and exit events set the hover flag and redraw at once. The listener returns false
        // for every event it sees.
        addListener(new AbstractInputEventListener() {
            @Override
            public boolean handleInputEvent(InputEvent event) {
                if (event.getType() == InputEvent.Type.enter) {
                    over = true;
                    update();
                } else if (event.getType() == InputEvent.Type.exit) {
                    over = false;
                    update();
                }
                return false;
            }
        });
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isTemporary() {
        return temporary;
    }

    /**
     * Only stores the flag and does not redraw, so a lock change becomes visible only on the next
     * update(...) call or hover event.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void update(boolean selected, boolean purchased, boolean temporary, boolean faded) {
        this.selected = selected;
        this.purchased = purchased;
        this.temporary = temporary;
        this.faded = faded;
        update();
    }

    /**
     * Derives the whole look from the flags alone, so it can be called repeatedly with the same
     * result. A locked slot hides all three overlays and ignores the purchased, temporary, faded
     * and hover flags.
     */
    private void update() {
        if (locked) {
            if (selected) {
                // Locked art is indexed by level - 1, so level 1 uses index 0. The level must be
                // at least 1 and within the list size when a locked slot is selected.
                artifactImage.setDrawable(UIAssetsMobile.LOCKED_ARTIFACTS.get(level - 1).getDrawable());
            } else {
                artifactImage.setDrawable(UIAssetsMobile.LOCKED_ARTIFACT.getDrawable());
            }
            selectionImage.setVisible(false);
            purchasedImage.setVisible(false);
            tempArtTimerImage.setVisible(false);
        } else {
            artifactImage.setDrawable(UIAssetsMobile.getArtifact(type, level).getDrawable());
            // Fading dims only unpurchased artifacts to half alpha. With purchased=false and
            // faded=true the alpha is 0.5. With purchased=true the alpha stays 1, and the badge
            // below switches to its faded variant instead.
            artifactImage.getColor().a = !purchased && faded ? 0.5f : 1;

            // Selected shows the frame at full alpha. Hover without selection shows it at 0.5.
            // Neither hides it, so the alpha of 1 set in that case has no visible effect.
            selectionImage.setVisible(selected || over);
            selectionImage.getColor().a = selected || !over ? 1 : 0.5f;

            if (purchased) {
                if (faded) {
                    purchasedImage.setDrawable(UIAssetsMobile.ART_PURCHASED_FADED.getDrawable());
                } else {
                    purchasedImage.setDrawable(UIAssetsMobile.ART_PURCHASED.getDrawable());
                }
                purchasedImage.setVisible(true);
            } else {
                purchasedImage.setVisible(false);
            }

            tempArtTimerImage.setVisible(temporary);
        }
    }
}
