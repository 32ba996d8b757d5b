package net.quamefen.snake.game.command;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * A user's rights, from least to most: each role has the rights of those before it.
 */
@GameSerializable
public enum Role {
    ANONYM,
    GUEST,
    USER,
    SUPPORT;

    public boolean hasRights(Role role) {
        return ordinal() >= role.ordinal();
    }

    public boolean loggedIn() {
        return hasRights(USER);
    }
}
