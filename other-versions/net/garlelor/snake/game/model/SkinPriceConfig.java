/*
 * Serializable skin price: an essence cost, a forRating flag and a product id.
 */
package net.garlelor.snake.game.model;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class SkinPriceConfig {

    /**
     * Цена в эссенциях
     */
    public int essencePrice;
    public boolean forRating;

    /**
     * May be null, and SerializerNullable lets the serializer accept that.
     */
    @CanBeNull
    @SerializerNullable
    public String productId;

}
