/*
 * Serializable offer entry tying a product id to a template and an offer type, with optional A/B
 * test fields.
 */
package net.quamefen.snake.game.offers;

import java.util.List;

import net.quamefen.snake.GameSerializable;
import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class OfferDecl {
    public String productId;
    public OfferTemplate template;
    public OfferType type;
    /**
     * Marked nullable for the serializer and config, like the two A/B test names below;
     * abTestDefault is a plain boolean, so it defaults to false.
     */
    @CanBeNull
    @SerializerNullable
    public List<String> hideAlsoOffers;

    @CanBeNull
    @SerializerNullable
    public String abTestBucket;
    @CanBeNull
    @SerializerNullable
    public String abTestName;
    public boolean abTestDefault;
}
