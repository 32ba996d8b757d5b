/*
 * Serializable A/B test whose buckets() returns the public buckets field as is, which is null
 * until it is assigned.
 */
package net.garlelor.snake.abtest;

import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class GameControlAbTest extends AbTest {
    public List<AbTestBucket> buckets;

    @Override
    public List<AbTestBucket> buckets() {
        return buckets;
    }
}
