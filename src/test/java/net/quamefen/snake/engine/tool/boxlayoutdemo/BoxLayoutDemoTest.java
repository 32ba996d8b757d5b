/*
 * Drives BoxLayoutDemo through its own menu in an LWJGL 3 window. The first step collects the 19
 * menu buttons into a shared list. Each button then gets a click step followed by a check step, so
 * one frame renders between the click and the check.
 */
package net.quamefen.snake.engine.tool.boxlayoutdemo;

import com.badlogic.gdx.scenes.scene2d.Actor;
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
        BoxLayoutDemo demo = new BoxLayoutDemo();
        List<TextButton> menu = new ArrayList<>();
        List<Runnable> steps = new ArrayList<>();
        steps.add(() -> {
            // The layout is root child 0. Its child 0 wraps the menu box, and its child 1 is the
            // content area read by the checks.
            Group layout = (Group) demo.stage.getRoot().getChild(0);
            Group menuBox = (Group) ((Group) layout.getChild(0)).getChild(0);
            for (Actor button : menuBox.getChildren()) menu.add((TextButton) button);
            assertEquals(19, menu.size());
            assertEquals("Align", menu.get(0).getText().toString());
        });
        for (int i = 0; i < 19; i++) {
            int index = i;
            steps.add(() -> Lwjgl3Window.click(menu.get(index)));
            steps.add(() -> {
                SnapshotArray<Actor> stageActors = demo.stage.getRoot().getChildren();
                Group content = (Group) ((Group) stageActors.get(0)).getChild(1);
                // A demo counts as opened if the content area has children, or if an extra actor
                // sits on the stage, as it does for the window demo.
                assertTrue(menu.get(index).getText() + " opened", content.hasChildren() || stageActors.size > 1);
            });
        }
        Lwjgl3Window.run(demo, steps.toArray(new Runnable[0]));
    }
}
