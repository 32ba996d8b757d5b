/*
 * Provides one process-wide random generator, seeded from the client clock when the class first
 * loads.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Rnd;

public class ClientRnd {
    private static final Rnd instance = new Rnd((long) ClientTime.systemTime());

    public static Rnd i() {
        return instance;
    }
}
