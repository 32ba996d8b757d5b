/*
 * Holds the shared state of one game world: a clock, lists of snakes and foods, id-keyed indexes,
 * three spatial grids, and the weight rating. Each entity is kept in its list, its index and its
 * grid together, with the add methods entering it and the on...Removed methods taking it out of
 * index and grid once the caller has dropped it from the list. playTill advances the clock and
 * each snake's play; tick then kills player snakes if the game is stopped, ticks and prunes snakes
 * while running their minds and counting NPCs and real players, prunes foods, and finally calls
 * the subclass's spawnStuff with those counts. Subclasses supply command replication, the food
 * generation radius, user lookup and spawning.
 */
package net.quamefen.snake.game.model;

import net.openhft.koloboke.collect.map.hash.HashIntObjMap;
import net.openhft.koloboke.collect.map.hash.HashIntObjMaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Rnd;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.game.command.RatingItem;
import net.quamefen.snake.game.command.RatingUpdate;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.model.mind.Mind;
import net.quamefen.snake.game.model.mind.SnailNpcMind;

public abstract class SharedGame {
    /**
     * Orders heavier snakes first; at equal weight, snakes whose last weight change was not a gain
     * come before gainers, gainers that gained earlier come first, non-gainers that changed later
     * come first, and the lower id breaks any remaining tie. Example: two snakes of weight 50 that
     * both gained, at times 100 and 200, sort as the one at 100, then the one at 200.
     */
    public static final Comparator<RatingSnake> RATING_SNAKE_COMPARATOR = new Comparator<RatingSnake>() {
        @Override
        public int compare(RatingSnake o1, RatingSnake o2) {
            int compare = Float.compare(o2.getWeight(), o1.getWeight());
            if (compare != 0) {
                return compare;
            }
            int encouragedCompare = Boolean.compare(o1.getLastChangeWeightAmount() > 0, o2.getLastChangeWeightAmount() > 0);
            if (encouragedCompare != 0) {
                return encouragedCompare;
            }
            if (o1.getLastChangeWeightAmount() > 0) {
                compare = Long.compare(o1.getLastChangeWeightTime(), o2.getLastChangeWeightTime());
            } else {
                compare = Long.compare(o2.getLastChangeWeightTime(), o1.getLastChangeWeightTime());
            }
            if (compare != 0) {
                return compare;
            }
            return Integer.compare(o1.getId(), o2.getId());
        }
    };

    public interface EntityCreator {
        SharedFood create(short x, short y);
    }

    @Getter
    public final int worldRadius;
    @Getter
    public final float foodGenerationRadius;
    @Getter
    public final Grid<SharedFood> foodGrid;
    @Getter
    public final Grid<SnakeSegment> snakeSegmentGrid;
    @Getter
    public final Grid<SharedSnake> snakeHeadGrid;
    /**
     * Game clock; now() returns it and only playTill moves it forward.
     */
    public long time;
    /**
     * nextId pre-increments, so the first id handed out is 1.
     */
    public int idSeq = 0;
    /**
     * Used in tick only to decide whether a stopped game kills player snakes.
     */
    public int playersCount;

    public final ArrayList<SharedSnake> snakes = new ArrayList<SharedSnake>(1000);
    public final ArrayList<SharedFood> foods = new ArrayList<SharedFood>(1000);
    public final ArrayList<RatingSnake> rating = new ArrayList<RatingSnake>(500);

    /**
     * Long.MAX_VALUE means no deadline; setGameEnabled(false) sets both relative to now().
     */
    public long gameClosingTime = Long.MAX_VALUE;
    public long gameStoppingTime = Long.MAX_VALUE;

    public final HashIntObjMap<SharedSnake> snakeIndex = HashIntObjMaps.newMutableMap();
    public final HashIntObjMap<SharedFood> foodIndex = HashIntObjMaps.newMutableMap();

    public final Consumer<SharedSnake> onPlayerSnakeDied;

    @Getter
    public final Rnd rnd;

    public final EntityCreator foodCreator;

    public SharedGame(SharedConfigMeta staticConfig, long currentTime, Consumer<SharedSnake> onPlayerSnakeDied, long seed) {
        this.time = currentTime;

        worldRadius = staticConfig.worldRadius;
        foodGenerationRadius = staticConfig.foodGenerationRadius;
        foodGrid = new Grid<SharedFood>(worldRadius, staticConfig.gridSectorSize, staticConfig.maxFoodPerSector);
        snakeSegmentGrid = new Grid<SnakeSegment>(worldRadius, staticConfig.gridSectorSize);
        snakeHeadGrid = new Grid<SharedSnake>(worldRadius, staticConfig.gridSectorSize);
        this.onPlayerSnakeDied = onPlayerSnakeDied;
        this.rnd = new Rnd(seed);
        // Generated food gets a random amount from the configured range, a random color from the
        // configured palette, and a skin derived from where the amount falls in that range.
        this.foodCreator = new EntityCreator() {
            @Override
            public SharedFood create(short x, short y) {
                float amount = getRnd().fromRange(SharedConfig.i().generatedFoodAmount);
                byte color = SharedConfig.i().generatedFoodColors[getRnd().nextInt(SharedConfig.i().generatedFoodColors.length)];
                return new SharedFood(SharedGame.this, x, y, color, FoodSkinHelper.fromAmount(amount, SharedConfig.i().generatedFoodAmount), amount, Long.MAX_VALUE);
            }
        };
    }

    public int nextId() {
        return ++idSeq;
    }

    public long now() {
        return time;
    }

    public void addFood(SharedFood food) {
        // A food whose id is already indexed is ignored without error.
        if (foodIndex.containsKey(food.getId())) {
            return;
        }
        foods.add(food);
        foodIndex.put(food.getId(), food);
        foodGrid.add(food);
    }

    public abstract void addReplicaCommand(ReplicaCommand command);

    public abstract float getActualFoodGenerationRadius();

    public void addSnake(SharedSnake snake) {
        snakes.add(snake);
        // A duplicate snake id throws through BadException.die.
        if (snakeIndex.put(snake.getId(), snake) != null) {
            throw BadException.die("SharedSnake already added: " + snake);
        }
        snakeHeadGrid.add(snake);
        for (SnakeSegment segment : snake.getEntity().getSegments()) {
            snakeSegmentGrid.add(segment);
        }
    }

    /**
     * Binary search needs rating to be sorted by RATING_SNAKE_COMPARATOR; the snake is inserted
     * only when the search does not find it, and its position is set to the insertion point.
     */
    public void addToRating(SharedSnake sharedSnake) {
        int index = Collections.binarySearch(rating, sharedSnake, RATING_SNAKE_COMPARATOR);
        if (index < 0) {
            int insertPoint = -index - 1;
            rating.add(insertPoint, sharedSnake);
            sharedSnake.setRatingPosition(insertPoint);
        }
    }

    public boolean canAddFood(short x, short y) {
        return foodGrid.canAddEntity(x, y);
    }

    public List<RatingItem> createRatingTop() {
        List<RatingItem> top = new ArrayList<RatingItem>(SharedConfig.i().ratingTopSize);
        for (int i = 0; i < SharedConfig.i().ratingTopSize && i < rating.size(); i++) {
            RatingSnake sharedSnake = rating.get(i);
            top.add(new RatingItem(sharedSnake.getName(), sharedSnake.getWeight()));
        }
        return top;
    }

    public abstract SharedSnake getUserSnake(String user);

    public RatingUpdate createRatingUpdate(String user, List<RatingItem> top, Map<Integer, Integer> party) {
        SharedSnake sharedSnake = getUserSnake(user);
        RatingUpdate update = new RatingUpdate();
        // A user without a snake gets position -1.
        update.ratingPosition = sharedSnake != null ? sharedSnake.getRatingPosition() : -1;
        update.ratingCount = rating.size();
        update.top = top;
        update.party = party;
        return update;
    }

    public void fillRating() {
        rating.clear();
        for (SharedSnake sharedSnake : snakes) {
            // Snail snakes and dead snakes are left out of the rating.
            if (!sharedSnake.getEntity().isSnail() && !sharedSnake.isDied()) {
                rating.add(sharedSnake);
            }
        }
    }

    public SharedFood getFood(int id) {
        SharedFood food = getFoodOnNull(id);
        if (food == null) {
            throw BadException.die("no food with id=" + id);
        }
        return food;
    }

    public SharedFood getFoodOnNull(int id) {
        return foodIndex.get(id);
    }

    public List<SharedFood> getFoods() {
        return foods;
    }

    public SharedSnake getSnake(int id) {
        SharedSnake snake = getSnakeOnNull(id);
        if (snake == null) {
            throw BadException.die("no snake with id=" + id);
        }
        return snake;
    }

    public SharedSnake getSnakeOnNull(int id) {
        return snakeIndex.get(id);
    }

    public List<SharedSnake> getSnakesList() {
        return snakes;
    }

    public boolean isGameClosing() {
        // Strict comparison: closing begins only once now() passes the deadline, not at it.
        return gameClosingTime < now();
    }

    public boolean isGameStopped() {
        return gameStoppingTime < now();
    }

    public void onFoodRemoved(SharedFood food) {
        // The removal succeeds only if the id maps to this exact food object; the foods list is
        // not touched here, so tick removes it from the list first.
        if (!foodIndex.remove(food.getId(), food)) {
            throw BadException.die("SharedFood does not exists: " + food);
        }
        foodGrid.remove(food);
    }

    public void onSnakeRemoved(SharedSnake snake) {
        if (!snakeIndex.remove(snake.getId(), snake)) {
            throw BadException.die("SharedSnake does not exists: " + snake);
        }
        ArrayList<SnakeSegment> segments = snake.getEntity().getSegments();
        for (int i = 0; i < segments.size(); i++) {
            SnakeSegment segment = segments.get(i);
            snakeSegmentGrid.remove(segment);
        }
        snakeHeadGrid.remove(snake);
    }

    public void playTill(long tillTime) {
        // A negative step throws; zero is allowed and still lets every snake play.
        long dt = tillTime - time;
        if (dt < 0) {
            throw BadException.die("Play backwards time: " + time + " tillTime: " + tillTime + " dt: " + dt);
        }
        // The clock is set before snakes play, so now() already returns tillTime during their
        // playTill calls.
        time = tillTime;
        for (int i = 0; i < snakes.size(); i++) {
            SharedSnake snake = snakes.get(i);
            snake.playTill(tillTime);
        }
    }

    /**
     * Rebuilds the rating from living non-snail snakes, sorts it, and stores each snake's index as
     * its position; the first ratingTopSize snakes, for example indices 0 to 9 when it is 10, are
     * credited one rating update interval of time in the top.
     */
    public void recalculateRating() {
        fillRating();
        Collections.sort(rating, RATING_SNAKE_COMPARATOR);
        for (int i = 0; i < rating.size(); i++) {
            RatingSnake sharedSnake = rating.get(i);
            sharedSnake.setRatingPosition(i);
            if (i < SharedConfig.i().ratingTopSize) {
                sharedSnake.addTopMs(SharedConfig.i().ratingUpdateInterval);
            }
        }
    }

    public void setGameEnabled(boolean gameEnabled) {
        if (gameEnabled) {
            gameClosingTime = Long.MAX_VALUE;
            gameStoppingTime = Long.MAX_VALUE;
        } else {
            // Math.min keeps an earlier deadline when the game is disabled twice, so repeated
            // calls cannot push closing or stopping later.
            gameClosingTime = Math.min(gameClosingTime, now() + SharedConfig.i().gameClosingTimeoutAfterDisable);
            gameStoppingTime = Math.min(gameStoppingTime, now() + SharedConfig.i().gameStoppingTimeoutAfterDisable);
        }
    }

    public abstract void spawnStuff(int npcPlayersCount, int realPlayersCount);

    public void tick() {
        // Once stopped, every living snake with a user session is killed before the normal tick.
        if (isGameStopped() && playersCount > 0) {
            for (int i = snakes.size() - 1; i >= 0; i--) {
                SharedSnake snake = snakes.get(i);
                if (snake.getUserSession() != null && !snake.isDied()) {
                    snake.die();
                }
            }
        }

        int npcPlayersCount = 0;
        int realPlayersCount = 0;
        // Iterating backwards lets remove(i) drop a finished snake without skipping the next one.
        for (int i = snakes.size() - 1; i >= 0; i--) {
            SharedSnake snake = snakes.get(i);
            if (snake.tick()) {
                snakes.remove(i);
                onSnakeRemoved(snake);
            } else {
                Mind mind = snake.getMind();
                if (mind != null) {
                    mind.think(snake);
                    // Snakes with a SnailNpcMind count as NPCs and those with any other mind as
                    // real players; snakes without a mind are counted in neither.
                    if (mind instanceof SnailNpcMind) {
                        ++npcPlayersCount;
                    } else {
                        ++realPlayersCount;
                    }
                }
            }
        }

        for (int i = foods.size() - 1; i >= 0; i--) {
            SharedFood food = foods.get(i);
            if (food.tick()) {
                foods.remove(i);
                onFoodRemoved(food);
            }
        }

        spawnStuff(npcPlayersCount, realPlayersCount);
    }

    public SharedSnake workCommand(ReplicaCommand command) {
        // Throws if no snake has the command's entity id; the command is applied to the entity
        // before the snake is told about it.
        SharedSnake snake = getSnake(command.entityId);
        command.work(snake.getEntity());
        snake.onReplicaCommand(command);
        return snake;
    }
}
