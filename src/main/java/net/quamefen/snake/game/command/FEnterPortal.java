/*
 * Groups the data sent on portal entry: a session, a signed string map and signed shared config
 * metadata. It has no constructor, so all three start out null until set.
 */
package net.quamefen.snake.game.command;

import java.util.Map;

import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.fserializer.annotations.GameSerializable;
import net.quamefen.snake.fserializer.annotations.SerializerNullable;

@GameSerializable
public class FEnterPortal {

    @SerializerNullable
    public FEnterPortalSession session;
    @SerializerNullable
    public Signed<Map<String, String>> i18;
    @SerializerNullable
    public Signed<SharedConfigMeta> sharedConfig;
}
