/*
 * Concrete test storing buckets in a public field that buckets() hands back as-is, null included.
 */
package net.quamefen.snake.config.abtest;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class PremiumAbTest extends AbTest {

    public List<AbTestBucket> buckets;

    @Override
    public List<AbTestBucket> buckets() {
        return buckets;
    }

}
