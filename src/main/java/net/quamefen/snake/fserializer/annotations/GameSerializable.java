package net.quamefen.snake.fserializer.annotations;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes that are serialized by the game. The annotation is kept at runtime
 * and inherited by subclasses.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface GameSerializable {
}
