/*
 * Works out which configured offers the current user may see, then picks the next essence upgrade
 * from them. A first pass over the config collects product ids to hide. A second pass keeps, in
 * config order, each offer whose id was not collected, so hiding one offer hides every offer that
 * shares its product id.
 */
package net.quamefen.snake.client.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.config.game.ProductConfig;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.offers.ImproveDecl;
import net.quamefen.snake.config.game.offers.ImproveItemTemplate;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.config.game.offers.OfferDecl;
import net.quamefen.snake.config.game.offers.OfferType;

public class OfferUtils {
    
    public static OfferDecl getNextEssenceImproveOffer(float currentEssenceLevel) {
        for (OfferDecl o : getUserAvailableOffers()) {
            if (o.template instanceof ImproveItemTemplate) {
                ImproveDecl improveDecl = ((ImproveItemTemplate) o.template).improve;
                // Returns the first match in config order, not the smallest: at level 2 with
                // essence offers valued 4 then 3, the 4 is returned. An equal value does not
                // count.
                if (improveDecl.type == ImproveType.ESSENCE && improveDecl.value > currentEssenceLevel) {
                    return o;
                }
            }
        }
        return null;
    }

    public static List<OfferDecl> getUserAvailableOffers() {
        HashSet<String> idsToHide = new HashSet<>();
        for (OfferDecl o : SharedConfig.i().offers) {
            ProductConfig productConfig = SharedConfig.i().products.get(o.productId);
            if (productConfig == null) { // invalid config
                idsToHide.add(o.productId);
                continue;
            }
            if (o.type == OfferType.ARCHIVED) {
                idsToHide.add(o.productId);
                continue;
            }
            if (o.type == OfferType.ONE_TIME && ClientAuth.isOfferPurchased(o.productId)) {
                idsToHide.add(o.productId);
                // A bought one-time offer can also hide other product ids, even ones that would
                // pass every check on their own.
                if (o.hideAlsoOffers != null)
                    idsToHide.addAll(o.hideAlsoOffers);
                continue;
            }

            if (o.abTestName != null) {
                String testBucket = ClientAuth.getAbTestUserBucket(o.abTestName);
                // A user placed in a bucket sees the offer only if it names that bucket. A user
                // with no bucket sees it only when the offer is the test default.
                if (testBucket != null) {
                    if (!testBucket.equals(o.abTestBucket)) {
                        idsToHide.add(o.productId);
                    }
                } else if (!o.abTestDefault) {
                    idsToHide.add(o.productId);
                }
            }
        }

        List<OfferDecl> availableOffers = new ArrayList<>();
        for (OfferDecl o : SharedConfig.i().offers) {
            if (!idsToHide.contains(o.productId)) {
                availableOffers.add(o);
            }
        }
        return availableOffers;
    }
}
