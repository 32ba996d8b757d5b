// Stand-in for the game server's match: the project's own SharedGame with bots and snails, collecting what each tick changed.
package net.quamefen.snake.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.model.FSnake;
import net.quamefen.snake.game.model.Food;
import net.quamefen.snake.game.model.SharedFood;
import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.SnakeSegment;
import net.quamefen.snake.game.model.XY;
import net.quamefen.snake.game.model.mind.BotSnakeMind;
import net.quamefen.snake.game.model.mind.SnailNpcMind;

/**
 * One arena for every player. Runs on one thread, which has the config assigned.
 */
public class Arena extends SharedGame {
    private static final int BOTS = 12;
    private static final int SNAILS = 3;
    private static final int FOOD = 800;

    public final List<SharedSnake> appearedSnakes = new ArrayList<>();
    public final List<Food> appearedFood = new ArrayList<>();
    public final List<Integer> disappearedSnakes = new ArrayList<>();
    public final List<Integer> disappearedFood = new ArrayList<>();
    public final List<ReplicaCommand> commands = new ArrayList<>();
    /** The player snakes by user id. */
    public final Map<String, SharedSnake> players = new HashMap<>();
    private final List<String> botNames;
    private final Consumer<SharedSnake> onRemoved;

    public Arena(SharedConfigMeta config, long now, List<String> botNames, Consumer<SharedSnake> onRemoved) {
        super(config, now, null, now);
        this.botNames = botNames;
        this.onRemoved = onRemoved;
    }

    /** The snake as a newcomer sees it: its state at the current time. */
    public static FSnake dto(SharedSnake snake) {
        return snake.getEntity().fillDto(new FSnake(), new XY());
    }

    /** Every snake and food, for a player who has just come in. */
    public List<FSnake> allSnakes() {
        List<FSnake> all = new ArrayList<>();
        for (SharedSnake snake : snakes) {
            all.add(dto(snake));
        }
        return all;
    }

    public List<Food> allFood() {
        List<Food> all = new ArrayList<>();
        for (SharedFood food : foods) {
            all.add(food.getDto());
        }
        return all;
    }

    public void clearChanges() {
        appearedSnakes.clear();
        appearedFood.clear();
        disappearedSnakes.clear();
        disappearedFood.clear();
        commands.clear();
    }

    @Override
    public void addReplicaCommand(ReplicaCommand command) {
        workCommand(command);
        commands.add(command);
    }

    @Override
    public void addSnake(SharedSnake snake) {
        super.addSnake(snake);
        appearedSnakes.add(snake);
    }

    @Override
    public void addFood(SharedFood food) {
        if (getFoodOnNull(food.getId()) == null) {
            super.addFood(food);
            appearedFood.add(food.getDto());
        }
    }

    @Override
    public void onSnakeRemoved(SharedSnake snake) {
        super.onSnakeRemoved(snake);
        appearedSnakes.remove(snake);
        disappearedSnakes.add(snake.getId());
        players.values().remove(snake);
        if (snake.getMind() instanceof BotSnakeMind) {
            botNames.add(snake.getName());
        }
        onRemoved.accept(snake);
    }

    @Override
    public void onFoodRemoved(SharedFood food) {
        super.onFoodRemoved(food);
        disappearedFood.add(food.getId());
    }

    @Override
    public float getActualFoodGenerationRadius() {
        return foodGenerationRadius;
    }

    @Override
    public SharedSnake getUserSnake(String user) {
        return players.get(user);
    }

    /** A random point of the world, at most the given share of its radius from the centre. */
    public XY randomPoint(float share) {
        float r = worldRadius * share * (float) Math.sqrt(rnd.nextFloat());
        return new XY(0, 0).addPolar(rnd.from(0f, (float) (2 * Math.PI)), r);
    }

    /** Where a player comes in: of a few random points within the given share of the radius, the one farthest from every snake. */
    public XY spawnPoint(float share) {
        XY best = null;
        float bestDistance = -1;
        for (int i = 0; i < 16; i++) {
            XY p = randomPoint(share);
            float nearest = Float.MAX_VALUE;
            for (SharedSnake snake : snakes) {
                for (SnakeSegment segment : snake.getEntity().getSegments()) {
                    nearest = Math.min(nearest, p.distance(segment.pos));
                }
            }
            if (nearest > bestDistance) {
                best = p;
                bestDistance = nearest;
            }
        }
        return best;
    }

    /** Keeps the food, the snails and the bots topped up. */
    @Override
    public void spawnStuff(int snails, int bots) {
        SharedConfigMeta config = SharedConfig.i();
        while (foods.size() < FOOD) {
            XY p = randomPoint(foodGenerationRadius / (float) worldRadius);
            short x = (short) p.x;
            short y = (short) p.y;
            if (!canAddFood(x, y)) {
                break;
            }
            if (rnd.nextBoolean(config.localGameBoosterChance)) {
                FoodSkin skin = rnd.fromList(config.generatedBoosterTypes);
                addFood(new SharedFood(this, x, y, (byte) 0, skin, 0, Long.MAX_VALUE));
            } else {
                addFood(foodCreator.create(x, y));
            }
        }
        for (int i = snails; i < SNAILS; i++) {
            int id = nextId();
            SharedSnake snail = new SharedSnake(this, new Snake(id, now(), "", randomPoint(0.8f), config.snailInitialWeight, config.snailSkin, 0, 0, 0),
                    null, Collections.emptyMap(), Collections.emptyMap(), false, 0, 0);
            addSnake(snail);
            snail.setMind(new SnailNpcMind(this, id));
        }
        for (int i = bots; i < BOTS; i++) {
            int id = nextId();
            String name = botNames.isEmpty() ? "Bot_" + id : botNames.remove(rnd.nextInt(botNames.size()));
            float weight = config.initialSnakeWeight + rnd.from(0, 300);
            SharedSnake bot = new SharedSnake(this, new Snake(id, now(), name, randomPoint(0.7f), weight, rnd.fromArray(config.botSkins), rnd.from(0f, 6.28f), 0, 0),
                    name, Collections.emptyMap(), Collections.emptyMap(), false, 0, 0);
            addSnake(bot);
            bot.setMind(new BotSnakeMind(this, id, rnd.fromRange(config.botGenerationFearPercentRange),
                    rnd.nextBoolean(config.botGenerationTurboBotChance), config.calcLocalMistake(weight)));
        }
    }
}
