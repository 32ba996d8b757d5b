/*
 * Serializable bundle of optional fields for one ad rule, most of them defaulting to null.
 */
package net.quamefen.snake.config;

import java.util.Set;

import net.quamefen.snake.config.ads.AdSource;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class AdRule {

    @CanBeNull
    @SerializerNullable
    public Boolean newPlayer = null;

    @CanBeNull
    @SerializerNullable
    public EveryNth everyNthUser = null;

    @CanBeNull
    @SerializerNullable
    public EveryNth everyNthAsk = null;

    @CanBeNull
    public float chance = 1.0f;

    @CanBeNull
    @SerializerNullable
    public AdSource source;

    @CanBeNull
    @SerializerNullable
    public Set<String> clientBuild;

    @CanBeNull
    @SerializerNullable
    public String country;

    @CanBeNull
    @SerializerNullable
    public String userId;
}
