/*
 * Field marker kept at runtime, so reflection can read it.
 */
package net.quamefen.snake.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CanBeNull {

}
