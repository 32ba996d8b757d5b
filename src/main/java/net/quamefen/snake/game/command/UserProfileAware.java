/*
 * Contract for results that carry an FUserProfile, which can be read without knowing the concrete
 * type.
 */
package net.quamefen.snake.game.command;

public interface UserProfileAware {
    FUserProfile getUserProfile();
}
