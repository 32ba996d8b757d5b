/*
 * Serializable declaration of one offer, joining a product id, an OfferType and an OfferTemplate
 * implementation that holds the offer's settings.
 */
package net.garlelor.snake.game.offers;

import java.util.List;

import net.garlelor.snake.GameSerializable;
import net.garlelor.snake.config.CanBeNull;
import net.garlelor.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class OfferDecl {
    public String productId;
    public OfferType type;
    public OfferTemplate template;
    /**
     * Marked nullable for both the config and the serializer, so code that reads this field must
     * check for null.
     */
    @CanBeNull
    @SerializerNullable
    public List<String> hideAlsoOffers;
    @CanBeNull
    @SerializerNullable
    public String abTestName;
    public boolean abTestDefault;
    @CanBeNull
    @SerializerNullable
    public String abTestBucket;
}
