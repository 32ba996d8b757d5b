/*
 * Runtime-readable list of roles for a service or method; the list is empty by default, and
 * @Inherited passes it on to subclasses of an annotated class.
 */
package net.quamefen.snake.game.service;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.quamefen.snake.game.command.Role;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Secured {
    Role[] value() default {};
}
