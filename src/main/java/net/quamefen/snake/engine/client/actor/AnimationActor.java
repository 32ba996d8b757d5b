/*
 * Draws an Animation of TextureRegions one key frame per draw call. Its own clock is advanced by
 * draw by the frame delta times speed, so playback only progresses while the actor is drawn. play
 * restarts from zero, playOnce also switches looping off, and a finished non-looping animation
 * draws nothing. Sprite frames get the actor's rotation, position and tint for the draw, with tint
 * and rotation put back afterwards. Other regions are drawn unrotated at their own size.
 */
package net.quamefen.snake.engine.client.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Alternative to {@link com.badlogic.gdx.scenes.scene2d.ui.Image},
 * displays the key frames of an animation.
 */
public class AnimationActor extends Actor {
    private Animation<TextureRegion> currentAnimation;
    private float time; //current time of keyframe

    private float speed = 1.0f;
    private boolean looping = true;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (currentAnimation == null || isAnimationFinished()) return;

        time += Gdx.graphics.getDeltaTime() * speed;
        TextureRegion keyFrame = currentAnimation.getKeyFrame(time, looping);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (keyFrame instanceof Sprite) {
            Sprite sprite = (Sprite) keyFrame;
            float rot = getRotation();
            if (rot != 0f) sprite.setRotation(rot);
            sprite.setPosition(getX(), getY());
            // Key frames belong to the Animation and may be drawn by other actors, so the sprite's
            // own tint is copied here and restored after drawing.
            Color spriteColor = sprite.getColor().cpy();
            sprite.setColor(spriteColor.r * color.r, spriteColor.g * color.g, spriteColor.b * color.b,
                    spriteColor.a * color.a * parentAlpha);
            sprite.draw(batch);
            sprite.setColor(spriteColor);
            if (rot != 0f) sprite.setRotation(0f);
        } else {
            batch.draw(keyFrame, getX(), getY());
        }
    }

    public boolean isAnimationFinished() {
        return !looping && currentAnimation.isAnimationFinished(time);
    }

    public boolean isLooping() {
        return looping;
    }

    public void pause() {
        setSpeed(0f);
    }

    /**
     * Keeps the current looping flag, so after playOnce this also plays only once unless
     * setLooping(true) is called.
     */
    public void play(Animation<TextureRegion> animationFrames) {
        time = 0;
        currentAnimation = animationFrames;
    }

    public void playOnce(Animation<TextureRegion> animation) {
        time = 0;
        looping = false;
        currentAnimation = animation;
    }

    public void seekPercent(float percent) {
        seekTime(currentAnimation.getAnimationDuration() * percent);
    }

    public void seekTime(float time) {
        this.time = time;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
