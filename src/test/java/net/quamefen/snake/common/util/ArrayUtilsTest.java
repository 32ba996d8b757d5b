package net.quamefen.snake.common.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArrayUtilsTest {

    /** A skin is offered only when its id stands in the config's skin list (ClientAuth, SharedConfigMeta). */
    @Test
    public void containsFindsOnlyListedIds() {
        int[] playerSkins = {3, 17, 42};
        assertTrue(ArrayUtils.contains(playerSkins, 42));
        assertFalse(ArrayUtils.contains(playerSkins, 4));
        assertFalse(ArrayUtils.contains(new int[0], 0));
    }
}
