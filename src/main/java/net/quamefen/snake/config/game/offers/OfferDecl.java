/*
 * Plain data for one offer: its OfferType, a productId string and the OfferTemplate holding the
 * details. It also holds the nullable fields hideAlsoOffers, abTestName and abTestBucket, plus a
 * boolean abTestDefault.
 */
package net.quamefen.snake.config.game.offers;

import java.util.List;

import net.quamefen.snake.config.CanBeNull;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class OfferDecl {
    public OfferType type;
    public String productId;
    public OfferTemplate template;
    @CanBeNull
    @SerializerNullable
    public List<String> hideAlsoOffers;

    @CanBeNull
    @SerializerNullable
    public String abTestName;
    /**
     * A primitive, so unlike the fields around it this one cannot be null and defaults to false.
     */
    public boolean abTestDefault;
    @CanBeNull
    @SerializerNullable
    public String abTestBucket;
}
