/*
 * Runs PrefabViewerApp over a copy of the test prefab folder, so the save step never writes into
 * src/test/resources. Steps on the GL thread do the following in order: click "hero" in the tree,
 * pause, pick the second state, sample the screen centre for two leg colours over 40 frames, then
 * set "speed" and click save. The frame samples gather in seen and are checked only after the
 * window has closed, together with the saved JSON.
 */
package net.quamefen.snake.engine.tool.prefabviewer;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.quamefen.snake.engine.tool.Lwjgl3Window;

public class PrefabViewerAppTest {
    /**
     * Colours of the two leg frames as 0xRRGGBB, the same form Lwjgl3Window.shows compares against
     * after shifting off the alpha byte.
     */
    private static final int LEGS_FRAME_0 = 0xff00ff, LEGS_FRAME_1 = 0x00ffff;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches only the root nodes and casts each node's actor to Label. A missing node throws an
     * AssertionError, so the test fails with the wanted name.
     */
    private static Actor nodeLabeled(Tree tree, String text) {
        for (Object node : tree.getRootNodes()) {
            Actor actor = ((Tree.Node) node).getActor();
            if (((Label) actor).getText().toString().equals(text)) return actor;
        }
        throw new AssertionError("no tree node " + text);
    }

    /** The viewer lists the prefab folder, packs the clicked prefab through AssetAtlasPacker, shows
     * its states, plays the animated one, and its save writes the edited properties back. */
    @Test
    public void listsBuildsPlaysAndSavesAPrefab() throws Exception {
        File prefabDir = tmp.newFolder("prefabs");
        FileUtils.copyDirectory(new File("src/test/resources/prefabviewer"), prefabDir);
        PrefabViewerApp app = new PrefabViewerApp(prefabDir.getPath(), "target/prefab-viewer-test");
        // Each sampled frame adds false when the first leg colour shows and true when the second
        // does. A single frame may add both.
        List<Boolean> seen = new ArrayList<>();

        List<Runnable> steps = new ArrayList<>();
        steps.add(() -> {
            assertEquals(2, app.tree.getRootNodes().size);
            nodeLabeled(app.tree, "items");
            Lwjgl3Window.click(nodeLabeled(app.tree, "hero"));
        });
        steps.add(() -> {
            assertEquals("[idle, run]", app.prefab.states.keySet().toString());
            assertEquals("idle", app.prefabActor.getCurrentStateName());
            Lwjgl3Window.click(app.pauseButton);
            // State buttons follow the state order idle, run, so child 1 selects "run", which
            // every sampling step then expects.
            Lwjgl3Window.click(app.prefabStatesBox.getChild(1));
        });
        // There are 40 samples, each followed by a 25 ms WAIT, so sampling spans at least a second
        // of wall time.
        for (int i = 0; i < 40; i++) {
            steps.add(() -> {
                assertEquals("run", app.prefabActor.getCurrentStateName());
                Pixmap screen = Lwjgl3Window.screen();
                // With half = 100, the block covers x 412 to 611 and y 284 to 483 around the
                // window centre.
                int x = Lwjgl3Window.WIDTH / 2, y = Lwjgl3Window.HEIGHT / 2;
                if (Lwjgl3Window.shows(screen, x, y, 100, LEGS_FRAME_0)) seen.add(false);
                if (Lwjgl3Window.shows(screen, x, y, 100, LEGS_FRAME_1)) seen.add(true);
                screen.dispose();
            });
            steps.add(Lwjgl3Window.WAIT);
        }
        steps.add(() -> {
            // Each property row is a group whose child 1 is a TextField. The field's user object
            // holds the property name.
            for (Actor row : app.prefabPropertiesBox.getChildren()) {
                TextField field = (TextField) ((Group) row).getChild(1);
                if ("speed".equals(field.getUserObject())) field.setText("150");
            }
            Group buttons = (Group) app.prefabPropertiesBox.getParent().getChild(1);
            Lwjgl3Window.click(buttons.getChild(1));
        });
        Lwjgl3Window.run(app, steps.toArray(new Runnable[0]));

        assertTrue("first legs frame shown", seen.contains(false));
        assertTrue("second legs frame shown", seen.contains(true));
        // Gson reads JSON numbers into a Map as Double, so the saved 150 prints as 150.0, and its
        // map keeps the file's key order.
        Map<?, ?> saved = new Gson().fromJson(FileUtils.readFileToString(new File(prefabDir, "hero.asset.json"), "UTF-8"), Map.class);
        assertEquals("{speed=150.0, label=hero}", saved.get("properties").toString());
        // The file itself must not hold "150.0". This shows the edited value was written as 150,
        // and the Double comes only from Gson's parse.
        assertFalse(FileUtils.readFileToString(new File(prefabDir, "hero.asset.json"), "UTF-8").contains("150.0"));
    }
}
