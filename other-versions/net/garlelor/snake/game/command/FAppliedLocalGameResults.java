/*
 * Serializable message pairing game id strings with a user profile, which the UserProfileAware
 * accessor returns.
 */
package net.garlelor.snake.game.command;

import java.util.List;

import net.garlelor.snake.GameSerializable;

/**
 * Список id сохраненных результатов которые были заапрувлены
 */
@GameSerializable
public class FAppliedLocalGameResults implements UserProfileAware {

    @Override
    public FUserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * Ids are strings, matching LocalGameResult.gameId.
     */
    public List<String> gameIds;
    public FUserProfile userProfile;
}
