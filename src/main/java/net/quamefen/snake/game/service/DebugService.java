/*
 * Debug actions secured at guest level; unlike the portal calls, they return nothing, so callers
 * get no Async to handle.
 */
package net.quamefen.snake.game.service;

import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.Role;

@Secured(Role.GUEST)
public interface DebugService extends Service {

    void giveBooster(FoodSkin foodSkin);

    void addWeight(int weightInMb);
    void die(boolean all);
    void refreshSkills();
    void becomeBot();
}
