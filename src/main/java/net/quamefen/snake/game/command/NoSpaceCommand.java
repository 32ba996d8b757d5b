/*
 * Serializable message with no fields; its type alone carries the meaning.
 */
package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class NoSpaceCommand {

}
