package net.quamefen.snake;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type whose constants name a kind of thing on the wire.
 */
@Retention(RetentionPolicy.CLASS)
public @interface TypeMarker {
}
