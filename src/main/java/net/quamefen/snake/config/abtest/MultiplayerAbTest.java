/*
 * Serializable multiplayer A/B test whose buckets() returns its public buckets field, null until
 * assigned.
 */
package net.quamefen.snake.config.abtest;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class MultiplayerAbTest extends AbTest {
    public List<AbTestBucket> buckets;

    @Override
    public List<AbTestBucket> buckets() {
        return buckets;
    }
}
