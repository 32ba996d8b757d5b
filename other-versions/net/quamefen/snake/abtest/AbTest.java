/*
 * Base for A/B test configs: two flags plus subclass-supplied buckets.
 */
package net.quamefen.snake.abtest;

import java.util.List;

public abstract class AbTest {
    public boolean enabled;
    public boolean serverDependent;

    public abstract List<AbTestBucket> buckets();
}
