/*
 * Enumerates the five smile kinds, marked for the game serializer.
 */
package net.quamefen.snake.config.game.model;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum SmileType {
    SMILE,
    GLASSES,
    CRY,
    TONGUE,
    DEVIL
}
