/*
 * A Table with a row of overlapping tab buttons above a stacked content area. addTabButtons builds
 * the whole layout: buttons go into a reversed HorizontalGroup and a ButtonGroup that allows
 * exactly one checked tab, and content goes into a Stack over a background box. A check change on
 * any tab re-raises the checked button so it draws over its neighbours. Content must be added
 * after addTabButtons, because the Stack draws later children on top and the background is
 * inserted there. fillScreen does the calls in that order.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.Collection;

import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class TabBar extends Table {

    private ButtonGroup<Button> tabButtons = new ButtonGroup<>();
    private HorizontalGroup horizontalGroup = new HorizontalGroup().reverse();
    private Stack tabContent = new Stack();

    /**
     * getPrefWidth returns the current width, so layout keeps the width set here rather than
     * sizing to the text and image. The -20 cell pads push the image and label 20 units outward.
     */
    public static ImageTextButton imageTextButtonTab(String text, Image image, float width) {
        ImageTextButton button = new ImageTextButton(text, StyleMobile.tabImageButtonDefault(StyleMobile.labelStyle42(Style.BRIGHT_GREEN_COLOR), image)) {
            @Override
            public float getPrefWidth() {
                return getWidth();
            }
        };
        button.setWidth(width);

        button.getImageCell().padLeft(-20);
        button.getLabelCell().padRight(-20);
        return button;
    }


    /**
     * Same width rule as the image variant. Here both label pads are -20, widening the label area
     * by 40.
     */
    public static TextButton textButtonTab(String text, float width) {
        TextButton button = new TextButton(text, StyleMobile.tabButtonDefault(StyleMobile.labelStyle42(Style.BRIGHT_GREEN_COLOR))) {
            @Override
            public float getPrefWidth() {
                return getWidth();
            }
        };
        button.setWidth(width);
        button.getLabelCell().padLeft(-20);
        button.getLabelCell().padRight(-20);
        return button;
    }

    /**
     * One listener shared by every tab button. It fires on each checked-state change.
     */
    private ChangeListener tabButtonChangeListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            updateTabButtonsZOrder();
        }
    };

    // Brings the checked tab button in front of the other tab buttons
    private void updateTabButtonsZOrder() {
        // Finds the highest z-index among the tabs, then moves the checked one just past it. For
        // example, with z-indices 0, 1, 2 and the middle tab checked, it gets 3, which places it
        // last among its siblings so it draws on top.
        int maxIndex = 0;

        for (Button tabButton : tabButtons.getButtons()) {
            if (maxIndex < tabButton.getZIndex()) {
                maxIndex = tabButton.getZIndex();
            }
        }

        for (Button tabButton : tabButtons.getButtons()) {
            if (tabButton.isChecked()) {
                tabButton.setZIndex(maxIndex+1);
                break;
            }
        }
    }

    /**
     * A tab bar filling a screen below its title and above its bottom margin, the content under
     * the tabs.
     */
    public static TabBar fillScreen(Collection<Button> buttons, Actor content) {
        TabBar tabBar = new TabBar();
        // Buttons come before content so the background box sits under the content in the Stack.
        tabBar.addTabButtons(buttons);
        tabBar.addContent(content);
        tabBar.setFillParent(true);
        // Leaves 146 at the top and 86 at the bottom, with 48 on each side, around the filled
        // parent.
        tabBar.padTop(146);
        tabBar.padBottom(86);
        tabBar.padLeft(48);
        tabBar.padRight(48);
        return tabBar;
    }

    /**
     * The Stack draws later actors over earlier ones.
     */
    public void addContent(Actor actor) {
        tabContent.add(actor);
    }

    public void addTabButtons(Collection<Button> buttons) {
        // Negative spacing makes neighbouring tabs overlap by 136. The negative bottom padding
        // lets the row reach 16 units into the content below.
        horizontalGroup.space(-136);
        horizontalGroup.padBottom(-16);

        // Together these keep exactly one tab checked at a time.
        tabButtons.setMinCheckCount(1);
        tabButtons.setMaxCheckCount(1);

        for (Button button: buttons) {
            // Inserting at index 0 reverses the child order, and the group's reverse() layout
            // flips it back. Tabs therefore show left to right in collection order, while earlier
            // tabs draw above later ones.
            horizontalGroup.addActorAt(0, button);
            tabButtons.add(button);
            button.addListener(tabButtonChangeListener);
        }

        add(horizontalGroup);

        row();

        // Added first so it lies beneath any content added later.
        tabContent.add(Box.box().background(UIAssetsMobile.TABBAR_BG.getDrawable()));
        add(tabContent)
                    .expand().fill();

        // Swaps only the draw order of the two children. The content is drawn first, and the tab
        // row paints over the area where it overlaps.
        swapActor(horizontalGroup, tabContent);

        // Lays out at once so sizes are set before the first draw.
        layout();

    }


}
