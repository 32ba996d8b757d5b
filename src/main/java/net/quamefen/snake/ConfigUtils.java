/*
 * Finds the player's bucket in a named A/B test. It returns the first bucket of an enabled test,
 * in the test's own order, whose name appears in the player's list. It returns null for an empty
 * or null list, an unknown or disabled test, or no match.
 */
package net.quamefen.snake;

import java.util.Collection;

import net.quamefen.snake.config.abtest.AbTest;
import net.quamefen.snake.config.abtest.AbTestBucket;
import net.quamefen.snake.config.game.SharedConfig;

public class ConfigUtils {
    public static String getAbTestUserBucket(Collection<String> userBuckets, String abTestName) {
        if (userBuckets != null && !userBuckets.isEmpty()) {
            AbTest abTest = SharedConfig.i().getAbTestByName(abTestName);

            if (abTest != null && abTest.enabled) {
                for (AbTestBucket abTestBucket : abTest.buckets()) {
                    if (userBuckets.contains(abTestBucket.name)) {
                        return abTestBucket.name;
                    }
                }
            }
        }

        return null;
    }
}
