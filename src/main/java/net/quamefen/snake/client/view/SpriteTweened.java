/*
 * Tween accessor through which the tween engine reads and sets a sprite's alpha.
 */
package net.quamefen.snake.client.view;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Lets the tween engine change a sprite's alpha (the background's blobs).
 */
public class SpriteTweened implements TweenAccessor<Sprite> {
    public static final int ALPHA = 5;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        // Every tween type reads alpha alone; returning 1 tells the engine one value is used.
        returnValues[0] = target.getColor().a;
        return 1;
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        target.setAlpha(newValues[0]);
    }
}
