/*
 * Checks packing of asset groups into libGDX texture atlases. Each test writes small one-colour
 * PNGs and other source files into a fresh temporary tree, then packs them with
 * AssetAtlasPacker.packAll under a manifest holding the single group "ui". The first test checks
 * the atlas text, the copied sound and the skip of an up-to-date group. It then passes the packed
 * folder to AssetGroupProcessor.process and checks the md5-renamed files and assets-info.json. The
 * second test loads the atlas inside an LWJGL 3 window, because building a TextureAtlas needs a GL
 * context, and looks its regions up by asset name.
 */
package net.quamefen.snake.engine.tool.assetpacker;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.quamefen.snake.engine.client.asset.AtlasReader;
import net.quamefen.snake.engine.tool.Lwjgl3Window;

public class AssetAtlasPackerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fills an 8x8 image with one colour. The colour is given as 0xRRGGBB, and the alpha byte is
     * forced to 0xff, so 0xffcc00 is stored as 0xffffcc00. The 8-pixel size is what the second
     * test reads back as originalWidth.
     */
    private void image(File src, String path, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0xff000000 | rgb);
        File file = new File(src, path);
        // Paths such as icons/star.png need their folders made before ImageIO can write the file.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** A group of an image, a button and a sound packs into an atlas whose JSON header names the
     * sound; packing again skips the group while it is up to date; the group processor then gives
     * every file an md5 name and lists them in assets-info.json. */
    @Test
    public void packsAGroupAndWritesAssetsInfo() throws Exception {
        File src = tmp.newFolder("src");
        image(src, "icons/star.png", 0xffcc00);
        image(src, "buttons/ok_up.png", 0x808080);
        image(src, "buttons/ok_down.png", 0x2040a0);
        // The sound's content is only the three bytes "ogg". The test checks just that the file
        // reaches the packed folder and is named in the atlas header.
        FileUtils.writeStringToFile(new File(src, "sfx/click.ogg"), "ogg", "UTF-8");
        // Entity names are source paths without an extension. The BUTTON entity "buttons/ok" is
        // backed by the _up and _down images, which show up as two regions.
        Map<String, List<AssetEntity>> manifest = Collections.singletonMap("ui", Arrays.asList(
                new AssetEntity("icons/star", AssetEntity.Type.IMAGE),
                new AssetEntity("buttons/ok", AssetEntity.Type.BUTTON),
                new AssetEntity("sfx/click", AssetEntity.Type.SOUND)));
        String packed = tmp.newFolder("packed").getPath();

        // packAll returns the groups it actually packed. The first call gives ["ui"]. The second
        // call, with the same inputs and outputs, gives an empty list.
        assertEquals(Arrays.asList("ui"), AssetAtlasPacker.packAll(src.getPath(), packed, manifest, null, false, Arrays.asList("ui")));
        assertEquals(Collections.emptyList(), AssetAtlasPacker.packAll(src.getPath(), packed, manifest, null, false, Arrays.asList("ui")));

        List<String> atlas = FileUtils.readLines(new File(packed, "ui.atlas"), "UTF-8");
        assertEquals("{\"sfx/click\":{\"sound\":\"click.ogg\"}}", atlas.get(0));
        assertTrue(atlas.containsAll(Arrays.asList("ui.png", "filter: Nearest, Nearest", "icons/star", "buttons/ok_up", "buttons/ok_down")));
        assertTrue(new File(packed, "click.ogg").exists());

        // Both output folders sit under the temp root. The file names in assets-info.json are
        // paths relative to that root, which is how the lookups below resolve them.
        String embedded = tmp.getRoot() + "/embedded", downloadable = tmp.getRoot() + "/downloadable";
        AssetGroupProcessor.process(packed, embedded, downloadable, Arrays.asList("ui"));

        JsonValue ui = new JsonReader().parse(FileUtils.readFileToString(new File(downloadable, "assets-info.json"), "UTF-8")).get("ui");
        assertTrue(ui.getBoolean("embedded"));
        assertEquals(3, ui.get("files").size);
        // The test takes the first entry of "files" to be the renamed atlas, so the loop can look
        // for the other renamed names inside its text.
        String renamedAtlas = FileUtils.readFileToString(new File(tmp.getRoot(), ui.get("files").child().name()), "UTF-8");
        // Each entry maps a renamed path to its byte length. A renamed file keeps its base name
        // and adds a dash and 32 hex digits, giving for example ui-<md5>.png. The atlas text must
        // now name the renamed page on a line of its own, and its header must name the renamed
        // sound.
        for (JsonValue file : ui.get("files")) {
            File renamed = new File(tmp.getRoot(), file.name());
            assertEquals(renamed.length(), file.asLong());
            assertTrue(file.name(), renamed.getName().matches("(ui|click)-[0-9a-f]{32}\\.(atlas|png|ogg)"));
            if (file.name().endsWith(".png")) assertTrue(renamedAtlas.contains("\n" + renamed.getName() + "\n"));
            if (file.name().endsWith(".ogg")) assertTrue(renamedAtlas.contains("\"sound\":\"" + renamed.getName() + "\""));
        }
    }

    /** An image declared in an .asset.json, from a file of another name or copied as a direct file, is
     * found in the loaded atlas under the asset's own name. */
    @Test
    public void imagesDeclaredInJsonAreFoundByTheirAssetNames() throws Exception {
        File src = tmp.newFolder("src");
        image(src, "icons/logo_v2.png", 0xffcc00);
        image(src, "icons/badge_file.png", 0x2040a0);
        FileUtils.writeStringToFile(new File(src, "icons/logo.asset.json"), "{\"type\":\"image\",\"source\":\"logo_v2.png\"}", "UTF-8");
        // The logo's source file has a different name from the asset. The badge also sets
        // "direct": true. Both must still end up as regions named after the asset.
        FileUtils.writeStringToFile(new File(src, "icons/badge.asset.json"), "{\"type\":\"image\",\"source\":\"badge_file.png\",\"direct\":true}", "UTF-8");
        Map<String, List<AssetEntity>> manifest = Collections.singletonMap("ui", Arrays.asList(
                new AssetEntity("icons/logo", AssetEntity.Type.IMAGE), new AssetEntity("icons/badge", AssetEntity.Type.IMAGE)));
        File packed = tmp.newFolder("packed");
        AssetAtlasPacker.packAll(src.getPath(), packed.getPath(), manifest, null, false, Arrays.asList("ui"));

        // An empty ApplicationAdapter is enough here. The single step runs on the GL thread after
        // the first frame, and the window exits on the next frame.
        Lwjgl3Window.run(new ApplicationAdapter() { }, () -> {
            TextureAtlas atlas = AtlasReader.getAtlasInfo(Gdx.files.absolute(new File(packed, "ui.atlas").getPath())).atlas;
            for (String name : new String[]{"icons/logo", "icons/badge"}) {
                TextureAtlas.AtlasRegion region = atlas.findRegion(name);
                assertNotNull(name, region);
                // An originalWidth of 8 shows that the region came from the 8x8 source image. The
                // atlas is disposed inside the step, while the GL context still exists.
                assertEquals(name, 8, region.originalWidth);
            }
            atlas.dispose();
        });
    }
}
