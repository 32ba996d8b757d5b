package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * The dead-shadow effect's settings: a class the protocol knows, which nothing fills yet.
 */
@GameSerializable
public class DeadShadowConfig {
}
