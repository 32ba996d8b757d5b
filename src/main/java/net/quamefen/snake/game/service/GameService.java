package net.quamefen.snake.game.service;

import net.quamefen.snake.config.game.Skill;

/**
 * The calls a player makes in a match: on the game server, or on the local game offline.
 */
public interface GameService extends Service {

    void enter(String version);

    void move(float dir, double ts);

    void useSkill(Skill skill);

    void stopUseSkill(Skill skill);
}
