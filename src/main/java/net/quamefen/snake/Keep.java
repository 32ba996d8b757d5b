package net.quamefen.snake;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that the shrinker must keep under its own name.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
