/*
 * Draws a repeating background texture over the actor's bounds through a background shader. On the
 * web platform it also draws BLOBS sprites that fade in and out at random spots around the camera,
 * using additive blending. The texture is loaded in the constructor, disposed when the actor
 * leaves its stage, and reloaded when it joins one again; setStage then calls init, which creates
 * the blobs and starts one tween per blob. Each tween's callback re-places its blob and starts a
 * new tween, so the cycle runs until killAll, and draw is what advances those tweens every frame.
 */
package net.quamefen.snake.client.view;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;


import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.config.game.SharedConfig;

import aurelienribon.tweenengine.TweenManager;

import aurelienribon.tweenengine.equations.Cubic;

public class GameBackground extends Actor {
    private static final int BLOBS = 32;
    private final TweenManager tweenManager = new TweenManager();
    private final Array<Sprite> blobSprites = new Array<>();
    /**
     * End texture coordinates passed to batch.draw and the shader; with Repeat wrapping, the
     * texture tiles that many times along each axis in a single quad.
     */
    protected final Vector2 uvRepeat;
    protected Texture backgroundTexture;
    private final String backgroundImageAssetPath;
    /**
     * Foreground clock reading at construction; draw subtracts it so the blob shader gets a time
     * that starts near zero.
     */
    protected final double startTime;

    /**
     * Creates an instance using the default repeating background texture.
     */
    public GameBackground() {
        this("assets/background.png", new Vector2(268.8f, 240f));

        Tween.registerAccessor(Sprite.class, new SpriteTweened()); // implements tweening of the sprite properties
    }

    /**
     * Creates an instance using given backgroundImageAssetPath as repeating background texture.
     * @param backgroundImageAssetPath texture path
     * @param uvRepeat texture repetition count
     */
    public GameBackground(String backgroundImageAssetPath, Vector2 uvRepeat) {
        this.backgroundImageAssetPath = backgroundImageAssetPath;
        loadTexture();

        this.uvRepeat = uvRepeat;

        startTime = ClientTime.foregroundTime();
    }

    /**
     * Mipmaps are generated (the true argument) so the MipMapLinearLinear minifying filter has
     * levels to sample when the tiled texture is shown small.
     */
    private void loadTexture() {
        backgroundTexture = new Texture(Gdx.files.internal(backgroundImageAssetPath), true);
        backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        backgroundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    /**
     * True when the camera lies farther from the world origin than worldRadius minus maxVision,
     * compared squared to skip a square root: worldRadius 1000 and maxVision 300 give r = 700, and
     * a camera at (600, 400) gives 360000 + 160000 = 520000 > 490000, so true.
     */
    private boolean isBorderOnScreen() {
        Camera viewportCamera = getStage().getCamera();
        float dx = viewportCamera.position.x, dy = viewportCamera.position.y;
        float r = SharedConfig.i().worldRadius - SharedConfig.i().maxVision;
        return dx * dx + dy * dy > r * r;
    }

    private void resetBlob(Camera camera, int blobIndex) {
        // camera.position is the camera's live vector, so each reset, including those from tween
        // callbacks, spawns the blob around wherever the camera is at that moment.
        Vector3 cameraPos = camera.position;
        Vector2 blobPosition = rndPointInCircle(1024, cameraPos.x, cameraPos.y);
        float blobSize = MathUtils.random(300f, 500f);
        blobSprites.get(blobIndex).setPosition(blobPosition.x - blobSprites.get(blobIndex).getWidth() / 2, blobPosition.y - blobSprites.get(blobIndex).getHeight() / 2);
        blobSprites.get(blobIndex).setSize(blobSize, blobSize);
        // Alpha starts at zero so the blob stays invisible until its tween raises it.
        blobSprites.get(blobIndex).setColor(0.212f, 0.361f, 0.2f, 0f);
        float duration = MathUtils.random(1.1f, 3.3f);

        // Fades the blob in to a faint alpha and out again, then places it anew.
        Tween.to(blobSprites.get(blobIndex), SpriteTweened.ALPHA, duration)
                .target(MathUtils.random(0.11f, 0.2f))
                .ease(Cubic.INOUT)
                .repeatYoyo(1, 0)
                .setCallback((type, source) -> resetBlob(camera, blobIndex))
                .start(tweenManager);
    }

    /**
     * Picks a point spread evenly by area over the disc: the square root of a uniform value keeps
     * points from crowding the center, so for radius 1024 a draw of 0.25 gives r = 1024 * 0.5 =
     * 512.
     */
    private static Vector2 rndPointInCircle(float radius, float cx, float cy) {
        float a = MathUtils.random() * MathUtils.PI2;
        float r = radius * (float) Math.sqrt(MathUtils.random());

        float x = cx + r * MathUtils.cos(a);
        float y = cy + r * MathUtils.sin(a);

        return new Vector2(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ShaderProgram savedShader = batch.getShader();

        batch.setShader(Shaders.bgProgram);
        Shaders.bgProgram.setUniformf("uv_repeat", uvRepeat);
        Shaders.bgProgram.setUniformf("border_on_screen", isBorderOnScreen() ? 1 : 0);
        batch.draw(backgroundTexture, getX(), getY(), getWidth(), getHeight(), 0, 0, uvRepeat.x, uvRepeat.y);

        if (Platform.get().getPlatformType().isWeb()) {
            float delta = Gdx.graphics.getDeltaTime();

            // Finished tweens go back to the engine's pool; tweens that callbacks add during the
            // update, as resetBlob does, are advanced from the next frame.
            tweenManager.update(delta);

            double time = (ClientTime.foregroundTime() - startTime) / 1000f;

            // Source alpha with a destination factor of one adds each blob's color onto the
            // background, so blobs can only brighten it.
            batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE);
            // Pedantic checking is off while the blob shader is bound, so a uniform name that
            // shader does not use is not treated as an error; it is set back to true afterwards.
            ShaderProgram.pedantic = false;

            batch.setShader(Shaders.blobProgram);
            Shaders.blobProgram.setUniformf("time", (float) time);
            for (int i = 0; i < blobSprites.size; i++) {
                blobSprites.get(i).draw(batch);
            }

            ShaderProgram.pedantic = true;

            batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE_MINUS_SRC_ALPHA);
        }

        batch.setShader(savedShader);
    }

    /**
     * Generates blobs on the web platform.
     */
    public void init(Stage stage) {
        if (Platform.get().getPlatformType().isWeb()) {
            for (int i = 0; i < BLOBS; i++) {
                Sprite blobSprite = new Sprite(backgroundTexture);
                blobSprites.add(blobSprite);
                resetBlob(stage.getCamera(), i);
            }
        }
    }

    @Override
    public void setStage(Stage stage) {
        // Runs only on a real removal; killAll comes before clearing because pending tweens have
        // callbacks that index into blobSprites by position.
        if (stage == null && getStage() != null) {
            backgroundTexture.dispose();
            backgroundTexture = null;
            tweenManager.killAll();
            blobSprites.clear();
        }

        super.setStage(stage);

        if (stage != null) {
            // The texture is null only after an earlier removal; on the first attach the
            // constructor's texture is kept.
            if (backgroundTexture == null) {
                loadTexture();
            }
            init(stage);
        }
    }
}
