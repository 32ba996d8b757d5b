package net.quamefen.snake.client.view.assets;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import net.quamefen.snake.client.mobile.ui.ShadersMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.engine.client.asset.Asset;
import net.quamefen.snake.engine.client.asset.AtlasReader;
import net.quamefen.snake.engine.client.asset.ButtonAsset;
import net.quamefen.snake.engine.client.asset.ImageAsset;
import net.quamefen.snake.engine.tool.Lwjgl3Window;

/** The committed assets under src/main/assets, loaded by the game's own classes under LWJGL 3. */
public class PackedAssetsTest {

    /** The classes whose constants name atlas regions (UIAssetsMobile belongs here once it builds). */
    private static final Class<?>[] ASSET_CLASSES = {UIAssets.class, UIAssetsMobile.class, SceneAssets.class};

    private static void collect(Object value, List<Asset> assets) {
        if (value instanceof Asset) assets.add((Asset) value);
        else if (value instanceof Map) collect(((Map<?, ?>) value).values(), assets);
        else if (value instanceof Collection) for (Object each : (Collection<?>) value) collect(each, assets);
        else if (value instanceof Object[]) for (Object each : (Object[]) value) collect(each, assets);
    }

    /** Each atlas group loads through AtlasReader from the game's path, and the atlases hold every region
     * the asset constants name (SceneAssets.init's slugs included): each image, and each button's up, down
     * and checked states. */
    @Test
    public void everyNamedRegionIsPacked() throws Exception {
        SceneAssets.init();
        List<Asset> assets = new ArrayList<>();
        for (Class<?> type : ASSET_CLASSES) {
            for (Field field : type.getFields()) if (Modifier.isStatic(field.getModifiers())) collect(field.get(null), assets);
        }
        Lwjgl3Window.run(new ApplicationAdapter() { }, () -> {
            for (AssetGroup group : AssetGroup.values()) assertFalse(AtlasReader.getAtlas(group.getGroupName()).regionMap.isEmpty());
            for (Asset asset : assets) {
                if (asset instanceof ButtonAsset) {
                    assertNotNull(asset.name, ((ButtonAsset) asset).getImageDown());
                    assertNotNull(asset.name, ((ButtonAsset) asset).getImageChecked());
                } else {
                    ((ImageAsset) asset).getDrawable();
                }
            }
            AtlasReader.dispose();
        });
    }

    /** ShadersMobile.init compiles every program from the game's shader files, and each takes the uniforms
     * its views set: the batch's own (GameBackground, MinimapView and SnakeViewBase's toxic overlay draw
     * through a SpriteBatch), the background's, BoosterLayer's and FoodLayer's. ShaderProgram is pedantic: a uniform a shader lacks throws. */
    @Test
    public void shadersTakeTheUniformsTheViewsSet() {
        Lwjgl3Window.run(new ApplicationAdapter() { }, () -> {
            ShadersMobile.init();
            SpriteBatch batch = new SpriteBatch();
            batch.begin();
            batch.setShader(Shaders.minimapProgram);
            batch.setShader(Shaders.blobProgram);
            Shaders.blobProgram.setUniformf("time", 1f);
            batch.setShader(Shaders.toxicityProgram);
            Shaders.toxicityProgram.setUniformf("time", 1f);
            batch.setShader(Shaders.bgProgram);
            Shaders.bgProgram.setUniformf("uv_repeat", new Vector2(268.8f, 240f));
            Shaders.bgProgram.setUniformf("border_on_screen", 1);
            batch.end();
            batch.dispose();
            for (ShaderProgram booster : new ShaderProgram[]{Shaders.boosterProgram, Shaders.boosterProgramNy}) {
                booster.bind();
                booster.setUniformMatrix("u_projTrans", new Matrix4());
                booster.setUniformf("time", 1f);
            }
            Shaders.foodProgram.bind();
            Shaders.foodProgram.setUniformMatrix("u_projTrans", new Matrix4());
            Shaders.dispose();
        });
    }
}
