/*
 * Pairs a list of game ids with a user profile, which getUserProfile returns as-is to
 * UserProfileAware callers.
 */
package net.quamefen.snake.game.command;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class FAppliedLocalGameResults implements UserProfileAware {

  public List<String> gameIds;
  public FUserProfile userProfile;

  @Override
  public FUserProfile getUserProfile() {
    return userProfile;
  }
}
