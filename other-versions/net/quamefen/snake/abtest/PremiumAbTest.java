/*
 * Serializable A/B test; buckets() hands back the public buckets field, null until assigned.
 */
package net.quamefen.snake.abtest;

import java.util.List;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class PremiumAbTest extends AbTest {
    public List<AbTestBucket> buckets;

    @Override
    public List<AbTestBucket> buckets() {
        return buckets;
    }
}
