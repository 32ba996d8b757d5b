package net.quamefen.snake.game.model;

/**
 * A row of the leaderboard: a snake in the game, or a stand-in for one.
 */
public interface RatingSnake {
    int getId();

    String getName();

    float getWeight();

    float getLastChangeWeightAmount();

    long getLastChangeWeightTime();

    void setRatingPosition(int ratingPosition);

    void addTopMs(long add);
}
