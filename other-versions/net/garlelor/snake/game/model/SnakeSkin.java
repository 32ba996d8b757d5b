package net.garlelor.snake.game.model;

import java.util.List;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;
import net.garlelor.snake.game.SkinGroup;

@GameSerializable
public class SnakeSkin {

    public final SkinGroup skinGroup;

    public final Slug head;
    @CanBeNull
    @SerializerNullable
    public final HeadEyes eyes;

    public final List<Slug> body;

    // each byte contains color coding according to this implementation Triple<Integer, Integer, Integer> indexes
    // to receive actual color you need to:
    // byte -> Triple<Integer, Integer, Integer>
    // Triple<Integer, Integer, Integer> -> Triple<Color, Color, Color> according to loaded palette
    // Triple<Color, Color, Color> -> Color lerp by cursor according to needed color index (to count cursor read index inside slug.json#directive)
    public final byte[] colors;

    /**
     * Leaves every field null, including colors. Code that reads a skin must allow for a null
     * array and null lists.
     */
    public SnakeSkin() {
        skinGroup = null;
        head = null;
        eyes = null;
        body = null;
        colors = null;
    }

    public SnakeSkin(SkinGroup skinGroup, Slug head, HeadEyes eyes, List<Slug> body, Enum... colors) {
        this.skinGroup = skinGroup;
        this.head = head;
        this.eyes = eyes;
        // The list is kept as passed, not copied.
        this.body = body;
        // Each enum is stored by its ordinal, so reordering those constants changes the stored
        // bytes. Ordinals above 127 turn negative, for example 200 is stored as -56, and ordinals
        // past 255 collide with lower ones.
        this.colors = new byte[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = (byte) colors[i].ordinal();
        }
    }
}
