/*
 * Scene2d actor that plays one Animation of texture regions and advances its own clock inside
 * draw() by the frame delta times a speed factor. play() and playOnce() swap the animation and
 * rewind the clock, while the seek and speed methods adjust the clock directly. draw() stops
 * rendering once a non-looping animation has finished.
 */
package net.garlelor.snake.engine.client.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimationActor extends Actor {
    // -----------------------------------------------------------------------------------------------------------------
    // // PRIVATE FIELDS ///////////////////////////////////////////////////////////////////////////////////////////////
    // -----------------------------------------------------------------------------------------------------------------

    private Animation<TextureRegion> currentAnimation;
    /**
     * Seconds into the current animation; this advances only while the actor is drawn, so an actor
     * that is not drawn does not progress.
     */
    private float time;
    private float speed = 1f;
    private boolean looping = true;

    // -----------------------------------------------------------------------------------------------------------------
    // // PUBLIC METHODS ///////////////////////////////////////////////////////////////////////////////////////////////
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The null check comes first because isAnimationFinished() dereferences currentAnimation
        // whenever looping is off.
        if (currentAnimation != null && !isAnimationFinished()) {
            time += Gdx.graphics.getDeltaTime() * speed;
            TextureRegion frame = currentAnimation.getKeyFrame(time, looping);
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

            if (frame instanceof Sprite) {
                Sprite sprite = (Sprite) frame;
                float rotation = getRotation();
                // Key frames may be shared with other users of the same Animation, so rotation and
                // colour are set only for this draw and restored afterwards; rotation goes back to
                // 0, not to any earlier value.
                if (rotation != 0) {
                    sprite.setRotation(rotation);
                }

                sprite.setPosition(getX(), getY());
                Color spriteColor = sprite.getColor().cpy();
                // Example: sprite alpha 1, actor alpha 0.5 and parentAlpha 0.8 draw at alpha 0.4.
                sprite.setColor(spriteColor.r * c.r, spriteColor.g * c.g, spriteColor.b * c.b,
                        spriteColor.a * c.a * parentAlpha);
                sprite.draw(batch);
                sprite.setColor(spriteColor);

                if (rotation != 0) {
                    sprite.setRotation(0);
                }
            } else {
                // Plain regions are drawn at their own size and ignore the actor's size, scale and
                // rotation.
                batch.draw(frame, getX(), getY());
            }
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

    public void play(Animation<TextureRegion> newAnimation) {
        // play() leaves looping unchanged, so after playOnce() later plays stay one-shot until
        // setLooping(true) is called.
        time = 0;
        currentAnimation = newAnimation;
    }

    public void playOnce(Animation<TextureRegion> newAnimation) {
        time = 0;
        looping = false;
        currentAnimation = newAnimation;
    }

    public void seekPercent(float percent) {
        // percent is a fraction of the duration: 0.5 of a 2-second animation seeks to 1 second.
        seekTime(currentAnimation.getAnimationDuration() * percent);
    }

    public void seekTime(float newTime) {
        time = newTime;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
