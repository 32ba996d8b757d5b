package net.quamefen.snake.engine.tool.boxlayoutdemo;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.SnapshotArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.quamefen.snake.engine.tool.Lwjgl3Window;

public class BoxLayoutDemoTest {

    /** The demo menu lists every demo, and a click on each opens it in the content area (or, for
     * the window demo, on the stage). Runs the demo's own listener under LWJGL 3. */
    @Test
    public void everyDemoOpensFromTheMenu() {
        final BoxLayoutDemo demo = new BoxLayoutDemo();
        final List<TextButton> menu = new ArrayList<>();
        final List<Runnable> steps = new ArrayList<>();
        steps.add(new Runnable() {
            public void run() {
                Group layout = (Group) demo.stage.getRoot().getChild(0);
                Group menuBox = (Group) ((Group) layout.getChild(0)).getChild(0);
                for (int i = 0; i < menuBox.getChildren().size; i++) menu.add((TextButton) menuBox.getChild(i));
                assertEquals(19, menu.size());
                assertEquals("Align", menu.get(0).getText().toString());
            }
        });
        for (int i = 0; i < 19; i++) {
            final int index = i;
            steps.add(new Runnable() {
                public void run() {
                    Lwjgl3Window.click(menu.get(index));
                }
            });
            steps.add(new Runnable() {
                public void run() {
                    SnapshotArray<?> stageActors = demo.stage.getRoot().getChildren();
                    Group content = (Group) ((Group) stageActors.get(0)).getChild(1);
                    String title = menu.get(index).getText().toString();
                    assertTrue(title + " opened", content.hasChildren() || stageActors.size > 1);
                }
            });
        }
        Lwjgl3Window.run(demo, steps.toArray(new Runnable[0]));
    }
}
