/*
 * Lists sale kinds, each tied to a product id string, and checks whether a given product id
 * belongs to any of them.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum SaleType {

    PREMIUM_UNLIMITED("premium-inf-sale"),
    PREMIUM_12_MONTHS("premium-12-sale"),
    ESSENCE_85000("essence-85000-sale"),
    EXTRA_LIFE_3_DAYS("extra-life-3days-sale"),
    EXTRA_LIFE_15_DAYS("extra-life-15-days-sale"),
    PREMIUM_SKINS("premium-skins-sale"),
    SKIN_PACK_MEDIC("skin-pack-medic-sale"),
    ;

    public final String productId;

    SaleType(String productId) {
        this.productId = productId;
    }

    /**
     * Compares the id with every constant's productId for exact equality. A null id returns false
     * before the loop runs.
     */
    public static boolean isSale(String productId) {
        if (productId == null) {
            return false;
        }
        for (SaleType value : values()) {
            if (productId.equals(value.productId)) {
                return true;
            }
        }
        return false;
    }

}
