package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum SaleType {
    PREMIUM_UNLIMITED("premium-inf-sale"),
    PREMIUM_12_MONTHS("premium-12-sale"),
    ESSENCE_85000("essence-85000-sale"),
    EXTRA_LIFE_3_DAYS("extra-life-3days-sale"),
    EXTRA_LIFE_15_DAYS("extra-life-15-days-sale"),
    PREMIUM_SKINS("premium-skins-sale"),
    SKIN_PACK_MEDIC("skin-pack-medic-sale");

    /**
     * Unlike the enum constant names, these ids use hyphens and lowercase.
     */
    public final String productId;

    SaleType(String productId) {
        this.productId = productId;
    }

    /**
     * Does an exact, case-sensitive match against every productId. A null id or any other text
     * gives false. Each call scans the values array.
     */
    public static boolean isSale(String productId) {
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
