/*
 * Serializable purchasable product: currency and price, plus the amounts tied to it, namely
 * essence, premium and extra-life durations or a permanent extra-life flag, an optional skin pack
 * or skin id, an offer flag and a type string.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class ProductConfig {
    public String currency;
    public double price;
    public int essenceAmount;
    public long premiumDuration;
    public long extraLifeDuration;
    public boolean extraLifeForever;
    /**
     * Both skin fields may be null and are marked nullable for the serializer; skinId is a boxed
     * Byte so it can hold null.
     */
    @CanBeNull
    @SerializerNullable
    public SkinPack skinPack;
    @CanBeNull
    @SerializerNullable
    public Byte skinId;
    public boolean offer;
    public String type;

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
