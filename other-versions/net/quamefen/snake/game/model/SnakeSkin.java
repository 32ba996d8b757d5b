/*
 * Describes how a snake looks: its skin group, head and body slugs, optional eyes, and colours
 * stored as enum ordinals in a byte array.
 */
package net.quamefen.snake.game.model;

import java.util.List;

import net.quamefen.snake.GameSerializable;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;
import net.quamefen.snake.game.SkinGroup;

@GameSerializable
public class SnakeSkin {

  public final SkinGroup skinGroup;

  public final Slug head;

  @CanBeNull
  @SerializerNullable
  public final HeadEyes eyes;

  public final List<Slug> body;
  public final byte[] colors;

  /**
   * Leaves all five fields null.
   */
  public SnakeSkin() {
    skinGroup = null;
    head = null;
    eyes = null;
    body = null;
    colors = null;
  }

  public SnakeSkin(
      SkinGroup skinGroup,
      Slug head,
      HeadEyes eyes,
      List<Slug> body,
      Enum... colorEnums
  ) {
    this.skinGroup = skinGroup;
    this.head = head;
    this.eyes = eyes;
    this.body = body;

    // Each colour enum is stored as its ordinal cast to byte. Ordinals above 127 wrap negative, so
    // 200 becomes -56, and reordering the enum changes which colour a stored byte means.
    this.colors = new byte[colorEnums.length];
    for (int i = 0; i < colorEnums.length; i++) {
      this.colors[i] = (byte) colorEnums[i].ordinal();
    }
  }
}
