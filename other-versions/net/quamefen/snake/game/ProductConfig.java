/*
 * Serializable description of a store product: its currency and price, what a purchase grants
 * (essence, premium or extra-life time, a skin pack or a single skin), and whether it is an offer.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class ProductConfig {
    public String currency;
    public double price;
    public int essenceAmount;
    public long premiumDuration;
    public long extraLifeDuration;
    public boolean extraLifeForever;
    /**
     * May be null, as both annotations allow.
     */
    public @CanBeNull @SerializerNullable SkinPack skinPack;
    /**
     * Boxed Byte rather than a primitive, so it can hold null like skinPack.
     */
    public @CanBeNull @SerializerNullable Byte skinId;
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
