/*
 * Skill enum whose constructor sets mask to 1 << ordinal, giving 1, 2 and 4; canStop holds for
 * STOP and TURBO.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum Skill {

    TURBO,
    STOP,
    GHOST;

    public static final Skill[] VALUES = values();
    public final int mask;

    Skill() {
        this.mask = 1 << ordinal();
    }

    public boolean canStop() {
        return this == STOP || this == TURBO;
    }

}
