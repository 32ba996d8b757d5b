/*
 * A desktop viewer that lists the prefab files under a source folder in a tree, packs the chosen
 * one into a temporary atlas, and shows it in a PrefabActor, with controls for its states and its
 * properties. A tree click calls changePrefabFile, which rebuilds the Prefab through buildPrefab
 * and then calls update. update rebuilds the state checkboxes and property rows when the actor
 * holds a different prefab object, wraps selectedState, and passes the prefab and the state to the
 * actor. Apply copies the field texts into prefab.properties; save writes them into the source
 * JSON and forces a rebuild. The ui stage gets input before the prefab stage, and render draws
 * axes, the prefab, the drawPrefabProjectSpecific hook and then the UI.
 */
package net.quamefen.snake.engine.tool.prefabviewer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.quamefen.snake.common.Beeper;
import net.quamefen.snake.engine.client.actor.PrefabActor;
import net.quamefen.snake.engine.client.asset.AssetProperty;
import net.quamefen.snake.engine.client.asset.AtlasReader;
import net.quamefen.snake.engine.client.asset.Prefab;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.TileLayout;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.engine.client.util.AbstractInputEventListener;
import net.quamefen.snake.engine.tool.assetpacker.AssetAtlasPacker;
import net.quamefen.snake.engine.tool.assetpacker.AssetEntity;

import org.apache.commons.io.FileUtils;

public class PrefabViewerApp extends ApplicationAdapter {

    /**
     * Stripped from file paths to build tree labels and the map name given to the packer; the file
     * scan in create matches the same suffix.
     */
    public static final String ASSET_EXT = ".asset.json";
    public Stage ui;
    public Stage stage;
    /**
     * Static because the static helpers button, label and scrollPane read it, so none of them may
     * run before create loads it.
     */
    public static Skin skin;

    /**
     * Starts true, so the first state is sent to changeState with 0 and the pause button first
     * reads "play".
     */
    public boolean pause = true;
    public boolean debugAll;

    public final File prefabDir;
    public final String outDir;

    public ShapeRenderer shapeRenderer;

    public PrefabViewerApp(String prefabDir, String outDir) {
        this.prefabDir = new File(prefabDir);
        this.outDir = outDir;
    }

    /**
     * Desktop start: the prefab source folder, and the output folder (relative to the working
     * folder) that the packed tmp.atlas goes to.
     */
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration cfg = new Lwjgl3ApplicationConfiguration();
        cfg.setTitle("PrefabViewerApp");
        cfg.setWindowedMode(1024, 768);

        new Lwjgl3Application(new PrefabViewerApp(args[0], args[1]), cfg);
    }

    public PrefabActor prefabActor;
    public Prefab prefab;
    public File prefabFile;

    public Tree tree;
    public Box prefabStatesBox;
    public Box prefabPropertiesBox;
    public TextButton pauseButton;
    /**
     * Index into the state checkboxes; arrow keys and clicks may push it out of range, and update
     * wraps it back.
     */
    public int selectedState = 0;

    public static class FileNode extends Tree.Node {
        public FileNode(Actor actor) {
            super(actor);
        }
    }

    private void applyProperties() {
        if (prefab == null) return;
        fillProperties(prefab.properties);
    }

    /**
     * Packs only this prefab into an atlas named tmp in outDir, reads tmp.atlas back, and returns
     * the first prefab in its map. A null file gives null. Any failure, including an empty prefab
     * map at the iterator call, is rethrown as a RuntimeException.
     */
    public static Prefab buildPrefab(File prefabDir, File prefabFile, String outDir) {
        if (prefabFile == null) return null;
        try {
            System.out.println("building " + prefabFile);
            Beeper timer = new Beeper();
            new File(outDir).mkdirs();

            // Turns the file path into a name relative to prefabDir without the suffix. With
            // prefabDir "prefabs" and file "prefabs/units/hero.asset.json" the result is
            // "units/hero"; the backslash form covers Windows paths, and the bare form covers a
            // prefix with no separator after it.
            String mapName = prefabFile.getPath()
                    .replace(prefabDir.getPath() + "\\", "")
                    .replace(prefabDir.getPath() + "/", "")
                    .replace(prefabDir.getPath(), "")
                    .replace(ASSET_EXT, "");
            new AssetAtlasPacker(prefabDir.getPath(),
                    "tmp",
                    Collections.singletonList(
                            new AssetEntity(mapName, AssetEntity.Type.PREFAB)))
                    .pack(outDir, true, new HashSet<>());

            // Gdx.files.local resolves against the working folder, like the relative new
            // File(outDir) used for mkdirs above.
            AtlasReader.TextureAtlasInfo info = AtlasReader.getAtlasInfo(Gdx.files.local(outDir + "/tmp.atlas"));
            System.out.println("built in " + timer);
            return info.prefabMap.values().iterator().next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TextButton button(String text) {
        return new TextButton(text, skin);
    }

    public static TextButton button(String text, EventListener listener) {
        TextButton result = new TextButton(text, skin);
        result.addListener(listener);
        return result;
    }

    /**
     * Folder nodes are ignored, so clicking a folder changes nothing. force is set by reload and
     * save, so a file that is already selected but was edited on disk still gets rebuilt.
     */
    private void changePrefabFile(File prefabFile, boolean force) {
        if (prefabFile != null && prefabFile.isDirectory())
            return;
        if (!force && Objects.equals(prefabFile, this.prefabFile))
            return;

        this.prefabFile = prefabFile;
        this.prefab = buildPrefab(prefabDir, prefabFile, outDir);
        update();
    }

    // Replaces each node that has a single child with that child, labelled "#" plus the replaced node's name
    public static void compactNode(Tree.Node node) {
        Array<Tree.Node> children = node.getChildren();
        for (int i = 0; i < children.size; i++) {
            Tree.Node child = children.get(i);
            // Removing at i and inserting at the same index keeps the loop position valid. A
            // folder "units" holding only "hero" is replaced by the hero node, relabelled
            // "#units".
            if (child.getChildren().size == 1) {
                children.removeIndex(i);
                Tree.Node newChild = (Tree.Node) child.getChildren().get(0);
                ((Label)newChild.getActor()).setText("#" + ((Label)child.getActor()).getText());
                children.insert(i, newChild);
            }
        }
        // Runs after all replacements, so the recursion also reaches the children of the nodes
        // inserted above.
        for (int i = 0; i < children.size; i++)
            compactNode(children.get(i));
    }

    public static Label label(String text) {
        return new Label(text, skin);
    }

    /**
     * Returns the node for currentDir, creating it and any missing ancestor nodes up to, but not
     * including, prefabsRootDir. The map keeps one node per file or folder, even when several
     * files share a folder. The root itself, or a null reached by walking above it, yields null,
     * so top-level nodes get no parent here and create adds them to the tree.
     */
    public static Tree.Node defineNodeRecursive(Map<File, Tree.Node> map, File prefabsRootDir, File currentDir) {
        Tree.Node result = map.get(currentDir);
        if (result != null)
            return result;
        if (currentDir != null && !currentDir.equals(prefabsRootDir)) {
            result = new FileNode(label(currentDir.getName().replace(ASSET_EXT, "")));
            // The File stored here is what the tree click listener reads to choose the prefab.
            result.setValue(currentDir);

            Tree.Node parent = defineNodeRecursive(map, prefabsRootDir, currentDir.getParentFile());
            if (parent != null)
                parent.add(result);
            map.put(currentDir, result);
        }
        return result;
    }

    /**
     * Each row built by update is an hbox with the label at child 0 and the TextField at child 1,
     * and the field's user object is the property key. Every value is stored as a String, even for
     * numeric properties.
     */
    private void fillProperties(Map<String,Object> out) {
        for (Actor actor : prefabPropertiesBox.getChildren()) {
            Box box = (Box) actor;
            TextField textField = (TextField) box.getChildren().get(1);
            out.put((String) textField.getUserObject(), textField.getText());
        }
    }

    // Gson reads every number as a double; whole values are turned back into ints
    public static void jsonFixDouble(Object object) {
        // Example: 3.0 becomes Integer 3 and 2.5 stays a Double. A value outside int range, such
        // as 3e9, does not equal its clamped intValue, so it stays a Double.
        if (object instanceof List) {
            List list = (List) object;
            for (int i = 0; i < list.size(); i++) {
                Object child = list.get(i);
                if (child instanceof Double && (Double) child == ((Double) child).intValue())
                    list.set(i, ((Double) child).intValue());
                else
                    jsonFixDouble(child);
            }
        }
        if (object instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) object).entrySet()) {
                if (entry.getValue() instanceof Double) {
                    Double value = (Double) entry.getValue();
                    if (value == value.intValue()) {
                        entry.setValue(value.intValue());
                    }
                } else {
                    jsonFixDouble(entry.getValue());
                }
            }
        }
    }

    /**
     * Rereads the source JSON and rewrites only the keys already under "properties", using the
     * current field texts. Numeric entries are parsed as doubles and all others are stored as
     * text. An unparsable number stops before the write, so the file is left unchanged and only a
     * message is printed.
     */
    private void saveProperties() {
        if (prefabFile == null) return;

        Map<String, Object> f = new HashMap<>();
        fillProperties(f);

        try {
            // Pretty printing keeps the rewritten file readable. The commons-io read and write
            // calls below use the platform default charset.
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            Map<String, Object> map = gson.fromJson(FileUtils.readFileToString(this.prefabFile), Map.class);
            Map<String,Object> properties = (Map<String, Object>) map.get("properties");

            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                String newValue = (String) f.get(entry.getKey());
                if (entry.getValue() instanceof Number)
                    entry.setValue(Double.parseDouble(newValue));
                else
                    entry.setValue(newValue);
            }

            // Parsing turns every number in the file into a double, not just the edited ones; this
            // step writes 5 back rather than 5.0.
            jsonFixDouble(map);

            FileUtils.writeStringToFile(this.prefabFile, gson.toJson(map));

            // Forced rebuild, so the viewer shows what was just written.
            changePrefabFile(prefabFile, true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (NumberFormatException e) {
            System.out.println("not saved, invalid number: " + e.getMessage());
        }
    }

    @Override
    public void create() {
        // Loaded first because every widget helper below reads the static skin.
        skin = new Skin(Gdx.files.internal("uiskin.json"));

        stage = new Stage(new ScreenViewport());
        // Shifts the camera by half the viewport so world (0,0) sits at the screen centre, where
        // render draws the axes.
        stage.getCamera().translate(
                -stage.getCamera().viewportWidth / 2,
                -stage.getCamera().viewportHeight / 2,
                0
        );

        shapeRenderer = new ShapeRenderer();

        ui = new Stage(new ScreenViewport());
        // ui comes first, so widgets get clicks and keys before the prefab stage does.
        Gdx.input.setInputProcessor(new InputMultiplexer(ui, stage));

        // Left column: the tree in a 250-wide scroll pane, and beside it the reload, pause and
        // debug buttons above a tile layout of state checkboxes. Bottom right: the property rows,
        // with apply and save below them.
        ui.addActor(Box.box().fillParent().child(Box.props(Align.LEFT_TOP, 5, 5).fillHeight(),
            Box.hbox(VAlign.TOP)
                .child(Box.props().width(250).fillHeight(),
                    scrollPane((tree = new Tree<>(skin))))
                .child(Box.props(),
                        Box.vbox(HAlign.LEFT)
                                .child(Box.hbox()
                                        .child(button("reload", new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                changePrefabFile(prefabFile, true);
                                            }
                                        })) .child(pauseButton = button("pause", new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                // update resends the current state with the new 0 or
                                                // 1 argument and relabels the button.
                                                pause = !pause;
                                                update();
                                            }
                                        })).child(button("debug", new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                debugAll = !debugAll;
                                                stage.setDebugAll(debugAll);
                                            }
                                        })))
                                .child(prefabStatesBox = Box.box().layout(new TileLayout(2, 0)))
            )).child(Box.props(Align.RIGHT_BOTTOM, 5, 5),
                    Box.vbox(HAlign.CENTER)
                            .child(prefabPropertiesBox = Box.vbox()).child(Box.props(Align.CENTER),
                                    Box.hbox()
                                        .child(Box.props(Align.RIGHT_CENTER), button("apply", new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                applyProperties();
                                            }
                                        }))
                                        .child(Box.props(Align.RIGHT_CENTER),button("save", new ClickListener() {
                                            @Override
                                            public void clicked(InputEvent event, float x, float y) {
                                                saveProperties();
                                            }
                                        }))))
        );

        Map<File, Tree.Node> map = new HashMap<>();
        // commons-io puts a dot before each listed extension, so this recursive scan picks files
        // ending in ".asset.json".
        for (File file : FileUtils.listFiles(prefabDir, new String[]{"asset.json"}, true)) {
            defineNodeRecursive(map, prefabDir, file);
        }

        for (Tree.Node node : map.values()) {
            compactNode(node);
        }

        // Only nodes whose file sits directly in prefabDir become tree roots; deeper nodes were
        // attached to their parents by defineNodeRecursive.
        for (Map.Entry<File, Tree.Node> e : map.entrySet()) {
            if (e.getKey().getParentFile().equals(prefabDir)) {
                tree.add(e.getValue());
            }
        }

        tree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The selection can be empty, for example after a click on blank tree space.
                Tree.Node node = (Tree.Node) tree.getSelection().getLastSelected();
                if (node == null)
                    return;
                changePrefabFile((File) node.getValue(), false);
            }
        });

        stage.addActor(prefabActor = new PrefabActor());

        // LEFT and RIGHT step selectedState by one; update wraps it, so stepping past either end
        // cycles through the states.
        ui.addListener(new AbstractInputEventListener() {
            @Override
            public boolean handleInputEvent(InputEvent event) {
                if (event.getType() == InputEvent.Type.keyDown && event.getKeyCode() == Input.Keys.LEFT) {
                    selectedState--;
                    update();
                }
                if (event.getType() == InputEvent.Type.keyDown && event.getKeyCode() == Input.Keys.RIGHT) {
                    selectedState++;
                    update();
                }
                return false;
            }
        });


        update();
    }

    /**
     * The actor's prefab is compared by identity, and buildPrefab returns a new object on every
     * build, so the rows are rebuilt after each load, reload or save. Otherwise only the
     * checkboxes and the actor's state are refreshed.
     */
    private void update() {
        if (prefabActor.getPrefabOrNull() != this.prefab) {
            prefabStatesBox.clear();
            for (String stateName : prefab.states.keySet()) {
                // Captured per checkbox; it equals the checkbox's position because rows are
                // appended in key order.
                int index = prefabStatesBox.getChildren().size;
                CheckBox checkBox = new CheckBox(stateName, skin);
                checkBox.setUserObject(stateName);
                checkBox.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        selectedState = index;
                        update();
                    }
                });
                prefabStatesBox.child(checkBox);
            }

            prefabPropertiesBox.clear();
            for (Map.Entry<String, Object> propEntry : prefab.properties.entrySet()) {
                // String concatenation shows a null value as the text "null".
                TextField propValueTextField = new TextField(propEntry.getValue() + "", skin);
                propValueTextField.setUserObject(propEntry.getKey());
                propValueTextField.addListener(new AbstractInputEventListener(){
                    @Override
                    public boolean handleInputEvent(InputEvent event) {
                        // Enter applies the fields to the in-memory prefab only; nothing is
                        // written to disk.
                        if (event.getType() == InputEvent.Type.keyUp && event.getKeyCode() == Input.Keys.ENTER) {
                            applyProperties();
                        }
                        return false;
                    }
                });
                prefabPropertiesBox.child(
                        Box.hbox()
                                .child(Box.props().width(100), label(propEntry.getKey()))
                                .child(propValueTextField));
            }
        }
        // Without states there is nothing to select, so this returns before the actor or the pause
        // label is touched.
        if (prefabStatesBox.getChildren().size <= 0)
            return;

        // Wraps one step past either end: with 3 states, -1 becomes (-1+3)%3 = 2 and 3 becomes 6%3
        // = 0. Every key press calls update, so the index never falls more than one size below
        // zero.
        selectedState = (selectedState + prefabStatesBox.getChildren().size) % prefabStatesBox.getChildren().size;
        for (int i = 0; i < prefabStatesBox.getChildren().size; i++) {
            CheckBox checkBox = (CheckBox) prefabStatesBox.getChildren().get(i);
            checkBox.setChecked(i == selectedState);
        }
        // The state name comes from the user object set when the checkbox was built, not from its
        // displayed text.
        String stateName = (String) prefabStatesBox.getChildren().get(selectedState).getUserObject();

        prefabActor.changePrefab(prefab);
        prefabActor.changeState(stateName, pause ? 0 : 1);

        pauseButton.setText(pause ? "play" : "pause");
    }

    @Override
    public void dispose() {
        ui.dispose();
        stage.dispose();
        shapeRenderer.dispose();
        // The skin is static but is disposed with this app instance.
        skin.dispose();
    }

    /**
     * Always shows the vertical bar without fading, so the tree column keeps a stable width.
     */
    public static ScrollPane scrollPane(Actor actor) {
        ScrollPane result = new ScrollPane(actor, skin);
        result.setTransform(true);
        result.setForceScroll(false, true);
        result.setFadeScrollBars(false);
        return result;
    }

    @Override
    public void render() {
        // Both stages act before drawing; then come the axes, the prefab stage, the hook lines
        // over the prefab, and the UI on top.
        stage.act();
        ui.act();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        shapeRenderer.setProjectionMatrix(stage.getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(Color.WHITE);
        // White axes through world origin, 1000 units each way, drawn with the stage camera.
        shapeRenderer.line(0,-1000, 0, 1000);
        shapeRenderer.line(-1000,0, 1000, 0);
        shapeRenderer.end();

        stage.draw();

        if (prefab != null) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            // Empty here; a subclass overrides it. It runs inside a Line begin/end using the stage
            // projection, so the draw helpers below can be called without calling begin.
            drawPrefabProjectSpecific();
            shapeRenderer.end();
        }

        ui.draw();
    }

    /**
     * Draws a 1x1 square centred on (x, y) in stage world coordinates. It must be called between
     * shapeRenderer begin and end.
     */
    public void drawPoint(Color color, float x, float y) {
        shapeRenderer.setColor(color);
        shapeRenderer.rect(x - 0.5f, y - 0.5f, 1, 1);
    }

    /**
     * Like drawPoint, but (x, y) is taken relative to the prefab actor's origin.
     */
    public void drawPrefabCenterPoint(Color color, float x, float y) {
        shapeRenderer.setColor(color);
        shapeRenderer.rect(prefabActor.getOriginX() + x - 0.5f, prefabActor.getOriginY() + y - 0.5f, 1, 1);
    }

    public void drawPrefabCenterPoint(Color color, Vector2 point) {
        drawPrefabCenterPoint(color, point.x, point.y);
    }

    /**
     * The property's point is relative to the actor's origin; when the prefab has no value for it,
     * nothing is drawn.
     */
    public void drawPropertyPoint(Color color, AssetProperty<Vector2> property) {
        Vector2 point = prefab.getProperty(property);
        if (point != null) {
            drawPoint(color,
                    prefabActor.getOriginX() + point.x,
                    prefabActor.getOriginY() + point.y);
        }
    }

    public void drawPrefabProjectSpecific() {

    }

    @Override
    public void resize(int width, int height) {
        // ui recentres so its origin stays at bottom left, while stage keeps the camera where
        // create put it, so world (0,0) stays at the screen centre.
        ui.getViewport().update(width, height, true);
        stage.getViewport().update(width, height, false);
    }
}
