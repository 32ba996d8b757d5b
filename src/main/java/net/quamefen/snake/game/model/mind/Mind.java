package net.quamefen.snake.game.model.mind;

import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;

/**
 * What steers a snake that no player steers: it thinks once a tick and turns the snake through
 * replica commands.
 */
public abstract class Mind {
    protected final SharedGame game;
    protected final int id;

    public Mind(SharedGame game, int id) {
        this.game = game;
        this.id = id;
    }

    public abstract void think(SharedSnake snake);
}
