/*
 * Serializable bucket with a name and a flag defaulting to true.
 */
package net.quamefen.snake.config.abtest;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class AbTestBucket {

    public String name;

    public boolean assignToNewUsers = true;

}
