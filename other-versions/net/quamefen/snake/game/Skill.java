/*
 * Skills whose masks TURBO 1, STOP 2 and GHOST 4 combine into one int; canStop covers TURBO and
 * STOP.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public enum Skill {
    TURBO,
    STOP,
    GHOST;

    public final static Skill[] VALUES = Skill.values();
    public final int mask = 1 << ordinal();

    Skill() {
    }

    public boolean canStop() {
        return this == STOP || this == TURBO;
    }
}
