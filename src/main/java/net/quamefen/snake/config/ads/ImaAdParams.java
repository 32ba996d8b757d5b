/*
 * Serializable parameters carrying a string-to-string map, null until assigned.
 */
package net.quamefen.snake.config.ads;

import java.util.Map;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class ImaAdParams extends AdParams {

    public Map<String, String> map;

}
