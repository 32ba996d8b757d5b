/*
 * Holds the settings for one purchasable product: price and currency, plus the rewards a purchase
 * grants (essence, premium and extra-life durations, a skin pack or single skin, offer flag).
 * Instances are filled by the game serializer through the public fields, and toString renders them
 * for logging.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class ProductConfig {

    public String type;

    /**
     * Defaults to "USD" whenever the serialized data leaves currency unset.
     */
    public String currency = "USD";
    public double price;
    public int essenceAmount;
    public long premiumDuration;
    public long extraLifeDuration;
    public boolean extraLifeForever;

    /**
     * Both skin fields may be null: the serializer annotations allow a missing value, so readers
     * must null-check before use.
     */
    @CanBeNull @SerializerNullable
    public SkinPack skinPack;

    @CanBeNull @SerializerNullable
    public Byte skinId;

    public boolean offer;


    @Override
    public String toString() {
        return "ProductConfig{" +
            "currency='" + currency + '\'' +
            ", price=" + price +
            ", essenceAmount=" + essenceAmount +
            ", premiumDuration=" + premiumDuration +
            ", extraLifeDuration=" + extraLifeDuration +
            ", skinPack=" + skinPack +
            ", skinId=" + skinId +
            ", offer=" + offer +
            ", type=" + type +
            '}';
    }

}
