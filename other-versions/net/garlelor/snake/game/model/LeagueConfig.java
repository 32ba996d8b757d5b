package net.garlelor.snake.game.model;

import net.garlelor.snake.GameSerializable;

/**
 * One league step: the rating needed to reach it and the essence granted on entry.
 */
@GameSerializable
public class LeagueConfig {

    /**
     * Рейтинг необходимый для получения лиги
     */
    public int rating;

    /**
     * Количество эссенций полученное при перемещении на эту лигу
     */
    public int essenceReward;
}
