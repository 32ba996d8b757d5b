/*
 * Sales on offer, each tied to a store product id and, for skin sales, to the SkinPack it sells.
 * isSale tells whether a given product id belongs to any sale.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum SaleType {
    PREMIUM_UNLIMITED("premium-inf-sale"),
    PREMIUM_12_MONTHS("premium-12-sale"),
    ESSENCE_85000("essence-85000-sale"),
    EXTRA_LIFE_3_DAYS("extra-life-3days-sale"),
    EXTRA_LIFE_15_DAYS("extra-life-15-days-sale"),
    PREMIUM_SKINS("premium-skins-sale", SkinPack.PREMIUM),
    SKIN_PACK_MEDIC("skin-pack-medic-sale", SkinPack.MEDIC),
    SKIN_PACK_SEPT24("skin-pack-sept24-sale", SkinPack.SEPT24);

    public final String productId;
    /** The pack a skin-pack sale sells; null for the other sales. */
    public final SkinPack skinPack;

    SaleType(String productId) {
        // Delegates with a null skinPack.
        this(productId, null);
    }

    SaleType(String productId, SkinPack skinPack) {
        this.productId = productId;
        this.skinPack = skinPack;
    }

    public static boolean isSale(String productId) {
        // A null id returns false before the loop; otherwise every constant is scanned and ids
        // must match exactly and case-sensitively, e.g. premium-12-sale gives true.
        if (productId == null) {
            return false;
        }
        SaleType[] values = values();
        for (SaleType value : values) {
            if (productId.equals(value.productId)) {
                return true;
            }
        }
        return false;
    }
}
