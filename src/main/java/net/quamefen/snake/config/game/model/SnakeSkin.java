/*
 * Serializable snake appearance made up of a group, a head, optional eyes, a list of body pieces
 * and colours. The colours are stored as byte ordinals of whatever enums are passed in.
 */
package net.quamefen.snake.config.game.model;

import java.util.List;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.config.game.SkinGroup;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class SnakeSkin {
    public final SkinGroup skinGroup;
    public final Slug head;
    @CanBeNull
    @SerializerNullable
    public final HeadEyes eyes;
    public final List<Slug> body;
    public final byte[] colors;

    public SnakeSkin() {
        skinGroup = null;
        head = null;
        eyes = null;
        body = null;
        colors = null;
    }

    public SnakeSkin(SkinGroup skinGroup,
            Slug head,
            HeadEyes eyes,
            List<Slug> body,
            Enum... colors) {

        this.skinGroup = skinGroup;
        this.head = head;
        this.eyes = eyes;
        this.body = body;

        // Each colour enum is reduced to its ordinal() cast to byte, and the enum type itself is
        // not kept; ordinals above 127 wrap, so 200 becomes -56.
        this.colors = new byte[colors.length];
        for (int i = 0; i < colors.length; i++) {
            this.colors[i] = (byte) colors[i].ordinal();
        }
    }
}
