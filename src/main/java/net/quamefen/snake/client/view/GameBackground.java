package net.quamefen.snake.client.view;

import androidx.appcompat.app.Pool;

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

import java.util.ArrayList;
import java.util.HashMap;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.Platform;
import net.quamefen.snake.client.view.assets.Shaders;
import net.quamefen.snake.config.game.SharedConfig;

import tween.BaseTween;
import tween.Tween;
import tween.TweenManager;

import easing.Cubic;
import easing.Easing;

/**
 * Background covering the whole world, drawn through the background shader with the texture tiled
 * uvRepeat times. On the web platform it also draws BLOBS sprites with additive blending, and each
 * sprite's alpha is tweened in and out.
 */
public class GameBackground extends Actor {
    /**
     * Number of blob sprites that init creates. Each tween carries its sprite's index back into
     * resetBlob.
     */
    private static final int BLOBS = 32;
    private final TweenManager tweenManager = new TweenManager();
    private final Array<Sprite> blobSprites = new Array<>();
    protected final Vector2 uvRepeat;
    protected Texture backgroundTexture;
    /**
     * Foreground clock reading taken at construction. Draw subtracts it and divides by 1000, so
     * the shader time starts near zero.
     */
    protected final double startTime;

    /**
     * Creates an instance using the default repeating background texture.
     */
    public GameBackground() {
        // uvRepeat is used as the maximum u and v of the draw, so it sets how many times the
        // texture repeats across the actor.
        this("assets/background.png", new Vector2(268.8f, 240f));

        Tween.registeredAccessors.put(Sprite.class, new SpriteTweened()); // implements tweening of the sprite properties
    }

    /**
     * Creates an instance using given backgroundImageAssetPath as repeating background texture.
     * @param backgroundImageAssetPath texture path
     * @param uvRepeat texture repetition count
     */
    public GameBackground(String backgroundImageAssetPath, Vector2 uvRepeat) {
        // The true flag builds mipmaps, which the MipMapLinearLinear minification filter below
        // needs.
        backgroundTexture = new Texture(Gdx.files.internal(backgroundImageAssetPath), true);
        backgroundTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
        // Repeat wrap makes UVs above 1 tile the texture instead of clamping it.
        backgroundTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        this.uvRepeat = uvRepeat;

        startTime = ClientTime.foregroundTime();
    }

    /**
     * Compares squared distances to avoid a square root. With worldRadius 1000, maxVision 200 and
     * the camera at (600, 600): 720000 > 640000, so the result is true.
     */
    private boolean isBorderOnScreen() {
        Camera viewportCamera = getStage().getCamera();
        float dx = viewportCamera.position.x, dy = viewportCamera.position.y;
        float r = SharedConfig.i().worldRadius - SharedConfig.i().maxVision;
        return dx * dx + dy * dy > r * r;
    }

    /**
     * Places the blob at a random point within 1024 of the camera with a random size of 300 to
     * 500, then starts a tween on it. The tween's callback calls this method again with the same
     * index.
     */
    private void resetBlob(Camera camera, int blobIndex) {
        Vector3 cameraPos = camera.position;
        Vector2 blobPosition = rndPointInCircle(1024, cameraPos.x, cameraPos.y);
        float blobSize = MathUtils.random(300f, 500f);
        blobSprites.get(blobIndex).setPosition(blobPosition.x - blobSprites.get(blobIndex).getWidth() / 2, blobPosition.y - blobSprites.get(blobIndex).getHeight() / 2);
        blobSprites.get(blobIndex).setSize(blobSize, blobSize);
        // Alpha starts at 0 so the blob fades in from invisible.
        blobSprites.get(blobIndex).setColor(0.212f, 0.361f, 0.2f, 0f);
        Object target = blobSprites.get(blobIndex);
        float duration = MathUtils.random(1.1f, 3.3f);

        // obtain a tween from the pool
        Pool pool = Tween.pool;
        // Takes the last pooled tween. A new one is created only when the pool is empty.
        ArrayList pooled = (ArrayList) pool.objects;
        Object pooledTween;
        if (pooled.isEmpty()) {
            pooledTween = new Tween();
        } else {
            pooledTween = pooled.remove(pooled.size() - 1);
        }
        if (pool.callback != null) {
            ((Tween) pooledTween).reset();
        }
        Tween tween = (Tween) pooledTween;

        if (duration < 0) {
            throw new RuntimeException("Duration can't be negative");
        }
        tween.target = target;

        // resolve the class the accessor is registered for
        Class targetClass;
        // If the target's exact class has no registered accessor, superclasses are searched.
        // targetClass ends up null if none is registered.
        if (target != null) {
            HashMap accessors = Tween.registeredAccessors;
            if (accessors.containsKey(target.getClass())) {
                targetClass = tween.target.getClass();
            } else if (tween.target instanceof SpriteTweened) {
                targetClass = tween.target.getClass();
            } else {
                for (targetClass = tween.target.getClass().getSuperclass();
                     targetClass != null && !accessors.containsKey(targetClass);
                     targetClass = targetClass.getSuperclass()) {
                }
            }
        } else {
            targetClass = null;
        }
        tween.targetClass = targetClass;
        tween.type = 5;
        tween.duration = duration;
        tween.equation = Easing.INOUT;
        tween.targetValues[0] = MathUtils.random(0.11f, 0.2f);
        tween.equation = Cubic.INOUT;
        // Repeat settings must be applied before the tween is marked started, which happens at the
        // end of this method.
        if (tween.started) {
            throw new RuntimeException("You can't change the repetitions of a tween or timeline once it is started");
        }
        // One repeat with yoyo plays the fade to the target alpha and then back again.
        tween.repeatCount = 1;
        tween.yoyo = true;
        // Carried on the tween so the callback resets the same sprite.
        tween.blobIndex = blobIndex;
        tween.callback = (type, source) -> resetBlob(camera, source.blobIndex);

        // add to the manager and start
        ArrayList tweens = tweenManager.tweens;
        // Prevents a tween that is still in the manager from being listed twice.
        if (!tweens.contains(tween)) {
            tweens.add(tween);
        }
        if (tween.autoStartEnabled) {
            if (tween.target != null) {
                if ((tween.accessor = (SpriteTweened) Tween.registeredAccessors.get(tween.targetClass)) == null
                        && tween.target instanceof SpriteTweened) {
                    tween.accessor = (SpriteTweened) tween.target;
                }
                if (tween.accessor == null) {
                    throw new RuntimeException("No TweenAccessor was found for the target");
                }
                // getValues fills the buffer with the current values and returns how many
                // attributes are combined.
                if ((tween.combinedAttributesCount = tween.accessor.getValues(tween.target, tween.type, tween.buffer)) > 3) {
                    throw new RuntimeException("You cannot combine more than 3 attributes in a tween. You can raise this limit with Tween.setCombinedAttributesLimit(), which should be called once in application initialization code.");
                }
            }
            // Resets the time so a tween reused from the pool plays from the beginning.
            tween.currentTime = 0;
            tween.started = true;
        }
    }

    /**
     * Taking the square root of a uniform random number spreads points evenly over the disc.
     * Without it, points cluster near the centre. Radius 1024 with random 0.25 gives r = 512.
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
        // Restored at the end so later actors draw with their own shader.
        ShaderProgram savedShader = batch.getShader();

        batch.setShader(Shaders.bgProgram);
        Shaders.bgProgram.setUniformf("uv_repeat", uvRepeat);
        Shaders.bgProgram.setUniformf("border_on_screen", isBorderOnScreen() ? 1 : 0);
        batch.draw(backgroundTexture, getX(), getY(), getWidth(), getHeight(), 0, 0, uvRepeat.x, uvRepeat.y);

        if (Platform.get().getPlatformType().isWeb()) {
            float delta = Gdx.graphics.getDeltaTime();

            // return finished tweens to the pool
            ArrayList tweens = tweenManager.tweens;
            // Runs backwards so removing index i does not skip the next element.
            for (int i = tweens.size() - 1; i >= 0; i--) {
                BaseTween baseTween = (BaseTween) tweens.get(i);
                if (baseTween.finished && baseTween.autoRemoveEnabled) {
                    tweens.remove(i);
                    Tween finishedTween = (Tween) baseTween;
                    Pool pool = Tween.pool;
                    ArrayList pooled = (ArrayList) pool.objects;
                    // Keeps a tween from entering the pool twice and later being handed to two
                    // blobs.
                    if (!pooled.contains(finishedTween)) {
                        if (pool.callback != null) {
                            finishedTween.reset();
                        }
                        pooled.add(finishedTween);
                    }
                }
            }

            // advance the remaining tweens
            if (delta >= 0) {
                // The size is captured first. Tweens that callbacks add during update, as
                // resetBlob does, are not advanced until the next frame.
                int size = tweens.size();
                for (int i = 0; i < size; i++) {
                    ((BaseTween) tweens.get(i)).update(delta);
                }
            } else {
                for (int i = tweens.size() - 1; i >= 0; i--) {
                    ((BaseTween) tweens.get(i)).update(delta);
                }
            }

            double time = (ClientTime.foregroundTime() - startTime) / 1000f;

            // Additive blending lets the blobs brighten the background. Normal alpha blending is
            // restored after the blobs are drawn.
            batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE);
            // With pedantic off, setting a uniform the blob shader lacks does not throw. It is
            // switched back on right after.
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
        // The texture is disposed only when the actor is detached from a stage.
        if (stage == null && getStage() != null) {
            backgroundTexture.dispose();
            backgroundTexture = null;
        }

        super.setStage(stage);

        if (stage != null) {
            init(stage);
        }
    }
}
