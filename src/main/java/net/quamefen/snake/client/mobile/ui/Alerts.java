package net.quamefen.snake.client.mobile.ui;

import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.common.Alert;
import net.quamefen.snake.common.util.Lambdas;

/**
 * The mobile screens' ready-made alerts; the caller shows them.
 */
public class Alerts {

    private Alerts() {
    }

    /**
     * Too little essence for a purchase: the essence shop, or cancel.
     */
    public static Alert notEnoughEssenceBuyMore(Runnable openEssenceShop) {
        return new Alert().content(I18.get("NOT_ENOUGH_ESSENCE")).buttonsActionCancel(I18.get("SHOP_ESSENCE"), openEssenceShop, Lambdas.EMPTY_RUNNABLE);
    }
}
