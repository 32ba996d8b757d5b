/*
 * Base for A/B test settings: two public flags, plus buckets that each subclass supplies.
 */
package net.garlelor.snake.abtest;

import java.util.List;

public abstract class AbTest {
    public boolean enabled;
    public boolean serverDependent;
    public abstract List<AbTestBucket> buckets();
}
