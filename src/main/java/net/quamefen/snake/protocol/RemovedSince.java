/*
 * Marks a type, field or method as absent from the given Version onward; ProtocolHelper checks it
 * against AddedSince.
 */
package net.quamefen.snake.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target( {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface RemovedSince {

    Version value();
}
