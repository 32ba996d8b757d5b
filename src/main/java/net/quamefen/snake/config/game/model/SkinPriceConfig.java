/*
 * Prices a skin with a rating flag, an essence price and an optional product id that may be null.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class SkinPriceConfig {

  public boolean forRating;
  public int essencePrice;

  @CanBeNull
  @SerializerNullable
  public String productId;
}
