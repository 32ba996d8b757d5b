/*
 * Abstract test base: two flags plus a subclass-supplied bucket list.
 */
package net.quamefen.snake.config.abtest;

import java.util.List;

public abstract class AbTest {

    public boolean enabled;

    public boolean serverDependent;

    abstract public List<AbTestBucket> buckets();

}
