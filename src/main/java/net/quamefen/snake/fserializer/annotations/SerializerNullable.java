package net.quamefen.snake.fserializer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lets a field (self), its elements or map values (component) or its map keys (mapKey) be null: such
 * a value is written with its class id instead of inline. On a class it does so for all its fields.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface SerializerNullable {
    boolean self() default true;

    boolean component() default false;

    boolean mapKey() default false;
}
