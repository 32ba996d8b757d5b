/*
 * Runs a whole game offline on the client and stands in for the server socket. Service calls
 * passed to send go to local service objects, and every outgoing update goes to the onMessage
 * consumer instead of a network. Time advances through lazyStep, which runs fixed-length ticks up
 * to the foreground clock, flushes batched food and snake changes after each tick, refreshes the
 * rating once a second and then moves only the snakes to the exact current time. Food, boosters, a
 * snail and bots exist only in the food-grid sectors tracked around the player. spawnStuff
 * re-derives those sectors, removes what falls outside them and fills the newly tracked ones. A
 * fake rating of named top snakes and anonymous extras fills the leaderboard, and top entries move
 * between that list and live bots as bots spawn and die.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.math.MathUtils;

import net.openhft.koloboke.collect.IntCursor;
import net.openhft.koloboke.collect.IntIterator;
import net.openhft.koloboke.collect.map.IntObjCursor;
import net.openhft.koloboke.collect.map.hash.HashIntObjMap;
import net.openhft.koloboke.collect.map.hash.HashIntObjMaps;
import net.openhft.koloboke.collect.set.hash.HashIntSet;
import net.openhft.koloboke.collect.set.hash.HashIntSets;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientTime;
import net.quamefen.snake.client.GameWebSocket;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.ConnectionResult;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.TickUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;
import net.quamefen.snake.game.model.Food;
import net.quamefen.snake.game.model.Grid;
import net.quamefen.snake.game.model.RatingSnake;
import net.quamefen.snake.game.model.SharedFood;
import net.quamefen.snake.game.model.SharedGame;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.SnakeSegment;
import net.quamefen.snake.game.model.XY;
import net.quamefen.snake.game.model.mind.BotSnakeMind;
import net.quamefen.snake.game.model.mind.SnailNpcMind;
import net.quamefen.snake.game.service.DebugService;
import net.quamefen.snake.game.service.FServiceCall;
import net.quamefen.snake.game.service.GameService;

public class LocalGame extends SharedGame implements GameWebSocket {
	/**
	 * Food-grid sectors being simulated now; addFood refuses food whose position falls outside
	 * them.
	 */
	private final HashIntSet currentTrackedSectors = HashIntSets.newMutableSet();
	/**
	 * Sectors that must stay tracked, rebuilt by each _mandatorySectorVisitor pass.
	 */
	private final HashIntSet mandatorySectors = HashIntSets.newMutableSet();
	/**
	 * Sectors that became tracked during the current pass; spawnFoodAndSnakes populates only
	 * these.
	 */
	private final HashIntSet addedSectors = HashIntSets.newMutableSet();
	private final HashIntSet removedSectors = HashIntSets.newMutableSet();
	/**
	 * Reusable pool of sector numbers that random picks are removed from, so no sector is picked
	 * twice in one pass.
	 */
	private final IntSelector sectorSelector = new IntSelector();
	/**
	 * Snake ids to delete: filled with every id, then emptied of each snake with a segment in a
	 * tracked sector.
	 */
	private final HashIntSet snakesToDelete = HashIntSets.newMutableSet();
	private final HashIntSet newSnailSectors = HashIntSets.newMutableSet();
	private final HashIntSet newBotSectors = HashIntSets.newMutableSet();
	/**
	 * Changes since the last flush; sendUpdate sends them together in one TickUpdate and then
	 * clears them.
	 */
	private final HashIntSet disappearedSnakes = HashIntSets.newMutableSet();
	private final HashIntSet disappearedFood = HashIntSets.newMutableSet();
	private final List<Food> addedFood = new ArrayList<>();
	private final Consumer<Object> onMessage;
	private final Consumer<Snake> onNewSnake;
	private final Consumer<IncrementSnakeWeightCommand> onEat;
	private final LocalServiceRegistry serviceRegistry;
	private final List<String> botNames;
	/**
	 * Name-to-weight map owned by the caller; it is read at construction and rewritten when the
	 * player's snake is removed, so it carries the top list into the next game.
	 */
	private final Map<String, Float> top10;
	/**
	 * Fake named top entries; each one can later be taken out and spawned as a real bot with its
	 * id, name and weight.
	 */
	private final List<FakeRatingSnake> top10snakes = new ArrayList<>();
	/**
	 * Anonymous fake entries that pad the rating list up to 500 rows.
	 */
	private final List<FakeRatingSnake> extra500Snakes = new ArrayList<>();
	/**
	 * Active food generators keyed by food-grid sector, so each sector holds at most one.
	 */
	public final HashIntObjMap<FoodGenerator> generators = HashIntObjMaps.newMutableMap();
	private SharedSnake playerSnake;
	/**
	 * Foreground time at or after which lazyStep next recalculates and sends the rating.
	 */
	private long nextCalcRatingTime;
	private float lastPlayerWeight;
	/**
	 * Count of generated food eaten; spawnStuff spends it four at a time to create new generators.
	 */
	private int generatedEaten;
	private long nextTickTime;
	private final int reviveWeight;
	private final int reviveBoostEssence;
	private final boolean currentGameRewarded;
	/**
	 * Marks a sector mandatory only if its center lies within foodGenerationRadius minus half a
	 * sector diagonal (sectorSize times 0.7071), so the whole square fits inside that radius; a
	 * sector newly added to the tracked set is also recorded in addedSectors.
	 */
	private Grid.SectorVisitor _mandatorySectorVisitor = new Grid.SectorVisitor() {
		public boolean visit(int sector) {
			if (XY.isInRange(0.0F, 0.0F, foodGrid.getSectorCenterX(sector), foodGrid.getSectorCenterY(sector), foodGenerationRadius - foodGrid.getSectorSize() * 0.70710677F)) {
				mandatorySectors.add(sector);
				if (currentTrackedSectors.add(sector)) {
					addedSectors.add(sector);
				}
			}

			return false;
		}
	};
	private Grid.EntityVisitor<SharedFood> _foodDeleteVisitor = new Grid.EntityVisitor<SharedFood>() {
		public boolean visit(SharedFood food) {
			food.delete();
			return false;
		}
	};
	/**
	 * Any snake owning a segment in a visited sector is kept, because its id is dropped from the
	 * delete candidates.
	 */
	private Grid.EntityVisitor<SnakeSegment> _snakesDeleteVisitor = new Grid.EntityVisitor<SnakeSegment>() {
		public boolean visit(SnakeSegment segment) {
			snakesToDelete.removeInt(segment.snakeId);
			return false;
		}
	};
	public final SharedGame.EntityCreator boosterCreator;

	public LocalGame(Consumer<Object> onMessage, Consumer<Snake> onNewSnake, Consumer<SharedSnake> onPlayerSnakeDied, Consumer<IncrementSnakeWeightCommand> onEat, Map<String, Float> top10, int league, int reviveWeight, int reviveBoostEssence, boolean currentGameRewarded) {
		// The start time floors foreground time to a whole tick and steps back one tick; with
		// tickLength 50 and time 1234 it gives 23 * 50 = 1150, so the first lazyStep runs ticks at
		// 1150 and 1200.
		super(SharedConfig.i(), ((long)ClientTime.foregroundTime() / SharedConfig.i().tickLength - 1L) * (long)SharedConfig.i().tickLength, onPlayerSnakeDied, System.currentTimeMillis());
		this.onMessage = onMessage;
		this.onNewSnake = onNewSnake;
		this.onEat = onEat;
		this.serviceRegistry = (new LocalServiceRegistry()).register(GameService.class, new LocalGameService(this)).register(DebugService.class, new LocalDebugService(this));
		this.nextTickTime = this.time;
		this.botNames = new ArrayList(Arrays.asList(I18.get("BOT_NAMES").split(" ")));
		this.top10 = top10;
		this.reviveWeight = reviveWeight;
		this.reviveBoostEssence = reviveBoostEssence;
		this.currentGameRewarded = currentGameRewarded;

		int i;
		// Extra weights are r^4 plus the initial weight, with r the absolute value of a Gaussian
		// of spread 3.9; for example, r = 3 adds 81.
		for (i = 0; i < SharedConfig.i().localGamePlayersCount; ++i) {
			float r = Math.abs(this.rnd.nextGaussian(0.0F, 3.9F));
			this.extra500Snakes.add(new LocalGame.FakeRatingSnake(this.nextId(), (String)null, r * r * r * r + SharedConfig.i().initialSnakeWeight));
		}

		Collections.sort(this.extra500Snakes, RATING_SNAKE_COMPARATOR);
		// With no saved top list, the first ratingTopSize sorted extras seed it, each under a bot
		// name drawn from the pool, or as "Bot_" plus its id once the pool is empty;
		// localGamePlayersCount must then be at least ratingTopSize, or get(i) throws.
		if (top10.isEmpty()) {
			for (i = 0; i < SharedConfig.i().ratingTopSize; ++i) {
				FakeRatingSnake s = this.extra500Snakes.get(i);
				top10.put(!this.botNames.isEmpty() ? this.botNames.remove(this.getRnd().nextInt(this.botNames.size())) : s.getName(), s.getWeight());
			}
		}

		Iterator<Map.Entry<String, Float>> it = top10.entrySet().iterator();

		while(it.hasNext()) {
			Map.Entry<String, Float> e = it.next();
			this.top10snakes.add(new FakeRatingSnake(this.nextId(), e.getKey(), e.getValue().floatValue()));
			// A name shown in the top list leaves the pool, so no live bot reuses it.
			this.botNames.remove(e.getKey());
		}

		Collections.sort(this.top10snakes, RATING_SNAKE_COMPARATOR);
		// Seeds the tracked sectors around the origin before any player exists, so the first spawn
		// pass has sectors to fill.
		this.foodGrid.visitSectorsInRadius(this.foodGrid.getSectorSize() * 0.5F, 0.0F, this.foodGrid.getSectorSize() * 0.75F, this._mandatorySectorVisitor);
		final List<FoodSkin> boosterTypes = new ArrayList<>(SharedConfig.i().generatedBoosterTypes);
		// Special booster types join the pool only from the unlock league upward.
		if (league >= SharedConfig.i().weightIncreaseBoosterUnlockLeague) {
			boosterTypes.addAll(SharedConfig.i().specialGeneratedBoosterTypes);
		}

		this.boosterCreator = new SharedGame.EntityCreator() {
			public SharedFood create(short x, short y) {
				FoodSkin skin = LocalGame.this.getRnd().fromList(boosterTypes);
				return new SharedFood(LocalGame.this, x, y, (byte)0, skin, 0.0F, Long.MAX_VALUE);
			}
		};
		// Must run after boosterCreator is assigned, because spawnFoodAndSnakes uses it for
		// boosters.
		this.spawnFoodAndSnakes();
	}

	/**
	 * Runs the call synchronously on the local services; a RuntimeException is logged and
	 * swallowed, so one bad call does not break the caller.
	 */
	private void handleCall(FServiceCall call) {
		try {
			this.serviceRegistry.call(call);
		} catch (RuntimeException e) {
			Debug.log("error in client command " + call + e);
		}

	}

	private void sendUpdate() {
		// A TickUpdate is sent only when food or snakes changed, and the buffers are cleared right
		// after, so each change is reported exactly once.
		if (!this.disappearedFood.isEmpty() || !this.disappearedSnakes.isEmpty() || !this.addedFood.isEmpty()) {
			this.sendCommand(new TickUpdate(this.now(), Collections.emptyList(), this.addedFood, this.disappearedSnakes, this.disappearedFood, Collections.emptyList()));
			this.disappearedSnakes.clear();
			this.disappearedFood.clear();
			this.addedFood.clear();
		}

		// These updates dereference playerSnake, so they are sent only while the player's snake is
		// alive.
		if (this.playerSnake != null) {
			this.sendSkillUpdate();
			this.sendCommand(this.playerSnake.makeExtraLivesUpdate());
			this.sendWormKilledUpdate();
			this.sendBoostEssenceUpdate();
		}

	}

	/**
	 * Fills each sector in addedSectors: by chance a food generator and a booster placed at random
	 * points within the sector's square, then a snail or a bot at the center if spawnStuff chose
	 * that sector and no snake segment lies there.
	 */
	private void spawnFoodAndSnakes() {
		IntCursor sectors = this.addedSectors.cursor();

		while(true) {
			IntCursor sector = sectors;
			if (!sector.moveNext()) {
				return;
			}

			int sector1 = sector.elem();
			float x1 = this.foodGrid.getSectorCenterX(sector1);
			float y1 = this.foodGrid.getSectorCenterY(sector1);
			if (this.getRnd().nextBoolean(SharedConfig.i().localGameFoodChance)) {
				float x2 = x1 + this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F);
				float y2 = y1 + this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F);
				FoodGenerator gen = new FoodGenerator(x2, y2, this.getRnd().fromRange(SharedConfig.i().localGameFoodGroup), this.now(), SharedConfig.i().localGameFoodSpawnDelay);
				this.generators.put(sector1, gen);
			}

			if (this.getRnd().nextBoolean(SharedConfig.i().localGameBoosterChance)) {
				short fx = (short)Math.round(x1 + this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F));
				short fy = (short)Math.round(y1 + this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F));
				this.addFood(this.boosterCreator.create(fx, fy));
			}

			if (this.newSnailSectors.contains(sector1) && this.snakeSegmentGrid.isSectorEmpty(sector1)) {
				int snailId = this.nextId();
				SharedSnake snail = new SharedSnake(this, new Snake(snailId, this.now(), "", new XY(x1, y1), SharedConfig.i().snailInitialWeight, SharedConfig.i().snailSkin, 0.0F, 0.0F, 0.0F), (String)null, Collections.emptyMap(), Collections.emptyMap(), false, 0, 0);
				this.addSnake(snail);
				snail.setMind(new SnailNpcMind(this, snailId));
			}

			if (this.newBotSectors.contains(sector1) && this.snakeSegmentGrid.isSectorEmpty(sector1)) {
				// The variable dir holds the bot's target weight here, and dir1 later holds its
				// heading.
				float dir = SharedConfig.i().initialSnakeWeight;
				String name;
				int botId;
				if (this.playerSnake != null) {
					// With a player present, the target weight copies a random rating entry from
					// two places above the player downward, plus 0 to 100.
					dir = this.rating.get(this.getRnd().from(Math.max(0, this.playerSnake.getRatingPosition() - 2), this.rating.size() - 1)).getWeight() + (float)this.getRnd().from(0, 100);
				}

				float fear;
				RatingSnake p;
				// When no top entry is left or the last one outweighs the target, an ordinary bot
				// is made and capped below the top-list threshold; otherwise the last top entry
				// comes to life.
				if (this.top10snakes.isEmpty() || this.top10snakes.get(this.top10snakes.size() - 1).getWeight() > dir) {
					if (this.rating.size() >= SharedConfig.i().ratingTopSize) {
						p = this.rating.get(SharedConfig.i().ratingTopSize - 1);
					} else {
						p = this.rating.get(this.rating.size() - 1);
					}

					fear = p.getWeight();
					if (this.playerSnake != null) {
						fear = Math.max(fear, this.playerSnake.getWeight() * 0.5F);
					}

					// For example, with rating entry ratingTopSize-1 weighing 400 and a player of
					// 1000, the cap is max(400, 500) = 500, so a target of 700 is redrawn between
					// the initial weight and 500.
					if (dir > fear) {
						dir = this.getRnd().from(SharedConfig.i().initialSnakeWeight, fear);
					}

					botId = this.nextId();
					name = !this.botNames.isEmpty() ? this.botNames.remove(this.getRnd().nextInt(this.botNames.size())) : "Bot_" + botId;
				} else {
					FakeRatingSnake top = this.top10snakes.remove(this.top10snakes.size() - 1);
					botId = top.getId();
					name = top.getName();
					dir = top.getWeight();
				}

				byte skin = this.rnd.fromArray(SharedConfig.i().botSkins);
				// fear is reused here as the bot's fear percent and no longer holds the weight
				// cap.
				fear = this.rnd.fromRange(SharedConfig.i().botGenerationFearPercentRange);
				boolean turbo = this.rnd.nextBoolean(SharedConfig.i().botGenerationTurboBotChance);
				float dir1;
				if (this.playerSnake != null) {
					XY pos1 = new XY(x1, y1);
					dir1 = pos1.directionTo(this.playerSnake.getPosition());
				} else {
					dir1 = 0.0F;
				}

				XY pos = new XY(x1, y1);
				// Steps back from the head, against the heading toward the player, by the body's
				// scaled length; the bot spawns only if that tail point lies inside the world
				// radius.
				pos.addPolar(dir1, -SharedConfig.i().calcLength(dir) * SharedConfig.i().calcScale(dir) * SharedConfig.i().scaleRadius * SharedConfig.i().segmentOffsetAsRadiusPercent);
				if (pos.isInRange(0.0F, 0.0F, this.worldRadius)) {
					SharedSnake bot = new SharedSnake(this, new Snake(botId, this.now(), name, new XY(x1, y1), dir, skin, dir1, 0.0F, 0.0F), name, Collections.emptyMap(), Collections.emptyMap(), false, 0, 0);
					// Adds the difference so the bot's weight becomes exactly the target, then
					// recomputes its length from that weight.
					bot.getEntity().addWeight(dir - bot.getWeight());
					bot.getEntity().updateLength();
					this.addSnake(bot);
					bot.setMind(new BotSnakeMind(this, botId, fear, turbo, SharedConfig.i().calcLocalMistake(dir)));
				}
			}
		}
	}

	public static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Order matters: advance the world to the tick time, run the tick logic, then flush the
	 * changes it produced.
	 */
	private void tick(long tillTime) {
		this.playTill(tillTime);
		this.tick();
		this.sendUpdate();
	}

	/**
	 * Food outside the tracked sectors is dropped without notice; accepted food is also queued for
	 * the next TickUpdate.
	 */
	public void addFood(SharedFood food) {
		int sector = this.foodGrid.getSectorNum(food.getPosition().x, food.getPosition().y);
		if (this.currentTrackedSectors.contains(sector)) {
			super.addFood(food);
			this.addedFood.add(food.getDto());
		}

	}

	public void addReplicaCommand(ReplicaCommand command) {
		// Applies the command locally first, then reports weight increments through onEat.
		this.workCommand(command);
		if (command instanceof IncrementSnakeWeightCommand) {
			this.onEat.accept((IncrementSnakeWeightCommand)command);
		}

	}

	public void addSnake(SharedSnake snake) {
		// Any snake with a user session becomes the player's snake.
		super.addSnake(snake);
		if (snake.getUserSession() != null) {
			this.playerSnake = snake;
		}

		this.onNewSnake.accept(snake.getEntity());
	}

	public void fillRating() {
		// When the player's weight changes, each fake top entry follows it by a random share of
		// the change: chance 0.5 on a gain and 0.25 on a loss, at most half the change, never
		// below the initial weight. A gain of 40 moves a chosen entry up by 0 to 20.
		if (this.playerSnake != null && this.playerSnake.getWeight() != this.lastPlayerWeight && !this.top10snakes.isEmpty()) {
			float delta = this.playerSnake.getWeight() - this.lastPlayerWeight;
			this.lastPlayerWeight = this.playerSnake.getWeight();
			Iterator<FakeRatingSnake> it = this.top10snakes.iterator();

			while(it.hasNext()) {
				FakeRatingSnake s = it.next();
				if (delta > 0.0F && this.getRnd().nextBoolean(0.5F) || delta < 0.0F && this.getRnd().nextBoolean(0.25F)) {
					s.setWeight(Math.max(SharedConfig.i().initialSnakeWeight, s.getWeight() + delta * this.getRnd().from(0.0F, 0.5F)));
				}
			}
		}

		// Rebuilds the rating from the fake top entries and every live snake that is neither a
		// snail nor dead.
		this.rating.clear();
		this.rating.addAll(this.top10snakes);

		FakeRatingSnake f;
		int i;
		for(i = 0; i < this.snakes.size(); ++i) {
			SharedSnake r = this.snakes.get(i);
			if (!r.getEntity().isSnail() && !r.isDied()) {
				this.rating.add(r);
			}
		}

		Collections.sort(this.rating, RATING_SNAKE_COMPARATOR);
		// The threshold is the weight at position ratingTopSize-1, or the last weight if the list
		// is shorter.
		float minTopSnakeWeight = 0.0F;
		if (this.rating.size() >= SharedConfig.i().ratingTopSize) {
			minTopSnakeWeight = this.rating.get(SharedConfig.i().ratingTopSize - 1).getWeight();
		} else {
			minTopSnakeWeight = this.rating.get(this.rating.size() - 1).getWeight();
		}

		// Only extras lighter than that threshold are appended, so padding never enters the top
		// positions; appending stops at 500 rows.
		for(i = 0; i < this.extra500Snakes.size() && this.rating.size() < 500; ++i) {
			f = this.extra500Snakes.get(i);
			if (f.getWeight() < minTopSnakeWeight) {
				this.rating.add(f);
			}
		}

	}

	public float getActualFoodGenerationRadius() {
		return this.foodGenerationRadius;
	}

	public SharedSnake getPlayerSnake() {
		return this.playerSnake;
	}

	public int getReviveBoostEssence() {
		return this.reviveBoostEssence;
	}

	public int getReviveWeight() {
		return this.reviveWeight;
	}

	public SharedSnake getUserSnake(String session) {
		// There is one local user, so the session argument is ignored.
		return this.playerSnake;
	}

	public boolean isCurrentGameRewarded() {
		return this.currentGameRewarded;
	}

	public boolean isRevive() {
		return this.reviveWeight > 0;
	}

	public void lazyStep() {
		long now = (long)ClientTime.foregroundTime();
		if (now > this.time) {
			// A tick that throws is logged and nextTickTime still advances, so a failing tick is
			// skipped rather than retried forever.
			for(; this.nextTickTime <= now; this.nextTickTime += (long)SharedConfig.i().tickLength) {
				try {
					this.tick(this.nextTickTime);
				} catch (RuntimeException e) {
					Debug.log("error in tick " + e + " " + stackTraceToString(e));
				}
			}

			// The rating is rebuilt and sent at most once per 1000 ms, and only while the player's
			// snake exists.
			if (this.playerSnake != null && this.nextCalcRatingTime <= now) {
				this.nextCalcRatingTime = now + 1000L;
				this.recalculateRating();
				this.sendRatingUpdate();
			}

			// Moves snakes to the exact current time between ticks, so their positions match now.
			this.playTillOnlySnakes(now);
		}

	}

	public void onFoodRemoved(SharedFood food) {
		super.onFoodRemoved(food);
		// Each eaten generated food adds to the budget that spawnStuff turns into new generators.
		if (food.getType().isGenerated()) {
			++this.generatedEaten;
		}

		this.disappearedFood.add(food.getId());
	}

	public void onSnakeRemoved(SharedSnake snake) {
		super.onSnakeRemoved(snake);
		// When the player dies, the caller's top-list map is rebuilt from the current rating
		// without the player, up to ratingTopSize names, before the callback runs and playerSnake
		// is cleared.
		if (snake == this.playerSnake) {
			this.top10.clear();

			for(int i = 0; i < this.rating.size() && this.top10.size() < SharedConfig.i().ratingTopSize; ++i) {
				RatingSnake ratingSnake = this.rating.get(i);
				if (ratingSnake != this.playerSnake) {
					this.top10.put(ratingSnake.getName(), ratingSnake.getWeight());
				}
			}

			this.onPlayerSnakeDied.accept(this.playerSnake);
			this.playerSnake = null;
		}

		// A dead bot that held a top position returns as a fake top entry with a new id; any other
		// bot gives its name back to the pool.
		if (!snake.getEntity().isSnail() && snake.getUserSession() == null) {
			if (snake.getRatingPosition() > 0 && snake.getRatingPosition() <= SharedConfig.i().ratingTopSize) {
				this.top10snakes.add(new FakeRatingSnake(this.nextId(), snake.getName(), snake.getWeight()));
				Collections.sort(this.top10snakes, RATING_SNAKE_COMPARATOR);
			} else {
				this.botNames.add(snake.getEntity().getName());
			}
		}

		this.disappearedSnakes.add(snake.getId());
	}

	public void playTillOnlySnakes(long tillTime) {
		// Rejects moving backward in time; only snake entities advance here, with no tick logic,
		// food or updates.
		long dt = tillTime - this.time;
		if (dt < 0L) {
			throw BadException.die("Play backwards time: " + this.time + " tillTime: " + tillTime + " dt: " + dt);
		} else {
			this.time = tillTime;

			for(int i = 0; i < this.snakes.size(); ++i) {
				this.snakes.get(i).getEntity().playTill(tillTime);
			}

		}
	}

	/**
	 * Serves as the socket's send path and handles the call immediately.
	 */
	public void send(FServiceCall call) {
		this.handleCall(call);
	}

	public void sendBoostEssenceUpdate() {
		BoostEssenceUpdate u = this.playerSnake.makeBoostEssenceUpdate();
		if (u != null) {
			this.sendCommand(u);
		}

	}

	/**
	 * Every outgoing update goes to the onMessage consumer given to the constructor.
	 */
	public void sendCommand(Object command) {
		this.onMessage.accept(command);
	}

	public void sendRatingUpdate() {
		// Requires a live player snake, whose owner id the rating update is built for.
		this.sendCommand(this.createRatingUpdate(this.playerSnake.getOwnerUserId(), this.createRatingTop(), Collections.emptyMap()));
	}

	public void sendSkillUpdate() {
		SkillsUpdate u = this.playerSnake.makeSkillsUpdate();
		if (u != null) {
			this.sendCommand(u);
		}

	}

	public void sendWormKilledUpdate() {
		WormKilledUpdate u = this.playerSnake.makeWormKilledUpdate();
		if (u != null) {
			this.sendCommand(u);
		}

	}

	public void setLastPlayerWeight(float lastPlayerWeight) {
		this.lastPlayerWeight = lastPlayerWeight;
	}

	/**
	 * Runs one spawn pass: refresh the tracked sectors, delete snakes outside them, choose sectors
	 * for a snail and bots, fill new sectors, plant generators from the eaten-food budget, then
	 * fire the due generators.
	 */
	public void spawnStuff(int aliveSnailsNpc, int aliveBots) {
		this.mandatorySectors.clear();
		this.addedSectors.clear();
		this.removedSectors.clear();
		// Tracked sectors are refreshed only while a player exists; otherwise the tracked set
		// stays as it is.
		if (this.playerSnake != null) {
			this.foodGrid.visitSectorsInRadius(this.playerSnake.getPosition().x, this.playerSnake.getPosition().y, SharedConfig.i().localVisionRadius, this._mandatorySectorVisitor);
			int sectorsCount = this.snakeSegmentGrid.getSectorsCount();
			IntCursor tracked = this.currentTrackedSectors.cursor();

			while(true) {
				IntCursor sector = tracked;
				if (!sector.moveNext()) {
					break;
				}

				int sector1 = sector.elem();
				// A tracked sector is dropped only if neither it nor any neighbor at offsets plus
				// or minus 1 and plus or minus the snake grid's sector count is mandatory; this
				// one-sector margin keeps edge sectors from being dropped and re-added on every
				// small move.
				if (!this.mandatorySectors.contains(sector1) && !this.mandatorySectors.contains(sector1 + 1) && !this.mandatorySectors.contains(sector1 - 1) && !this.mandatorySectors.contains(sector1 + sectorsCount) && !this.mandatorySectors.contains(sector1 - sectorsCount)) {
					sector.remove();
					this.removedSectors.add(sector1);
				}
			}

			IntCursor removed = this.removedSectors.cursor();

			while(true) {
				IntCursor sector = removed;
				if (!sector.moveNext()) {
					break;
				}

				// A dropped sector loses its generator and all of its food.
				int sector1 = sector.elem();
				this.generators.remove(sector1);
				this.foodGrid.visitInSector(sector1, this._foodDeleteVisitor);
			}
		}

		this.snakesToDelete.clear();
		Collection snakesToDelete = this.snakesToDelete;
		HashIntObjMap<SharedSnake> snakeIndex = this.snakeIndex;
		// Every snake starts as a deletion candidate, and the visitor then clears those with a
		// segment in a tracked sector; the rest are deleted unless already dead.
		snakesToDelete.addAll(snakeIndex.keySet());
		IntCursor tracked1 = this.currentTrackedSectors.cursor();

		while(true) {
			IntCursor sector = tracked1;
			if (!sector.moveNext()) {
				break;
			}

			int sector1 = sector.elem();
			this.snakeSegmentGrid.visitInSector(sector1, this._snakesDeleteVisitor);
		}

		IntIterator ids = this.snakesToDelete.iterator();

		while(true) {
			IntIterator idIt = ids;
			if (!idIt.hasNext()) {
				break;
			}

			SharedSnake snake = this.getSnakeOnNull(idIt.next());
			if (snake != null && !snake.isDied()) {
				snake.delete();
			}
		}

		this.sectorSelector.set(this.addedSectors);
		this.newSnailSectors.clear();

		// The snail is picked first, and only if no snail is alive; bots fill up to 10 in total.
		// With 7 bots alive and enough new sectors, 3 sectors are chosen. A removed sector cannot
		// receive both.
		while(this.newSnailSectors.size() + aliveSnailsNpc < 1 && this.sectorSelector.size() > 0) {
			this.newSnailSectors.add(this.sectorSelector.remove(this.getRnd().nextInt(this.sectorSelector.size())));
		}

		this.newBotSectors.clear();

		while(this.newBotSectors.size() + aliveBots < 10 && this.sectorSelector.size() > 0) {
			this.newBotSectors.add(this.sectorSelector.remove(this.getRnd().nextInt(this.sectorSelector.size())));
		}

		this.spawnFoodAndSnakes();
		// The selector is refilled with tracked sectors that have neither food nor a generator.
		this.sectorSelector.clear(this.currentTrackedSectors.size());
		IntCursor tracked2 = this.currentTrackedSectors.cursor();

		while(true) {
			IntCursor sector = tracked2;
			if (!sector.moveNext()) {
				break;
			}

			int sector1 = sector.elem();
			if (this.foodGrid.isSectorEmpty(sector1) && !this.generators.containsKey(sector1)) {
				this.sectorSelector.add(sector1);
			}
		}

		// Each new generator costs 4 eaten food and runs only while the count exceeds 4: a count
		// of 9 yields two generators and leaves 1, if two empty sectors exist.
		while(this.generatedEaten > 4 && this.sectorSelector.size() != 0) {
			int sector1 = this.sectorSelector.remove(this.getRnd().nextInt(this.sectorSelector.size()));
			this.generatedEaten -= 4;
			float x = this.foodGrid.getSectorCenterX(sector1);
			float y = this.foodGrid.getSectorCenterY(sector1);
			x += this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F);
			y += this.rnd.from(-this.foodGrid.getSectorSize() / 2.0F, this.foodGrid.getSectorSize() / 2.0F);
			// Unlike the first generators, these begin after a random delay drawn from the
			// spawn-delay range.
			FoodGenerator gen = new FoodGenerator(x, y, this.getRnd().fromRange(SharedConfig.i().localGameFoodGroup), this.now() + (long)this.getRnd().fromRange(SharedConfig.i().localGameFoodSpawnDelay), SharedConfig.i().localGameFoodSpawnDelay);
			this.generators.put(sector1, gen);
		}

		HashIntObjMap<FoodGenerator> generators = this.generators;
		IntObjCursor<FoodGenerator> genIt = generators.cursor();

		while(genIt.moveNext()) {
			FoodGenerator g = genIt.value();
			// A due generator emits one food per pass, even if several intervals have gone by.
			if (g.nextTime <= this.time) {
				this.addFood(this.foodCreator.create((short)Math.round(g.x), (short)Math.round(g.y)));
				--g.countLeft;
				// An exhausted generator is removed; otherwise it drifts 30 to 60 units in a
				// random direction and waits another random interval.
				if (g.countLeft <= 0) {
					genIt.remove();
				} else {
					float dir = this.getRnd().from(0.0F, 6.2831855F);
					float dist = (float)this.getRnd().from(30, 60);
					g.x += MathUtils.cos(dir) * dist;
					g.y += MathUtils.sin(dir) * dist;
					g.nextTime += (long)this.getRnd().fromRange(g.interval);
				}
			}
		}

	}

	public void close() {
	}

	/**
	 * Does nothing; the game already exists, and its output goes to the constructor's onMessage
	 * consumer, not to the consumers given here.
	 */
	public void connect(Object config, Runnable onOpen, Consumer<ConnectionResult> onResult, Consumer<Object> onMessage, Runnable onClose) {
	}

	/**
	 * Emits food near a drifting point until countLeft reaches zero.
	 */
	public static class FoodGenerator {
		public float x;
		public float y;
		public int countLeft;
		public long nextTime;
		/**
		 * Delay range that fromRange draws each next wait from.
		 */
		public int[] interval;

		public FoodGenerator(float x, float y, int countLeft, long nextTime, int... interval) {
			this.x = x;
			this.y = y;
			this.countLeft = countLeft;
			this.nextTime = nextTime;
			this.interval = interval;
		}
	}

	/**
	 * Rating entry with no snake in the world, used for top-list entries and padding.
	 */
	public static class FakeRatingSnake implements RatingSnake {
		public final int id;
		public String name;
		public float weight;
		public int ratingPosition;

		public void addTopMs(long add) {
		}

		public int getId() {
			return this.id;
		}

		public String getName() {
			// With no name, the entry is shown as "Bot_" followed by its id.
			return this.name == null ? "Bot_" + this.id : this.name;
		}

		public float getWeight() {
			return this.weight;
		}

		/**
		 * Fake entries report no recent weight change.
		 */
		public float getLastChangeWeightAmount() {
			return 0.0F;
		}

		public long getLastChangeWeightTime() {
			return 0L;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setRatingPosition(int ratingPosition) {
			this.ratingPosition = ratingPosition;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		/**
		 * Private, so only LocalGame creates entries, each with an id from nextId.
		 */
		private FakeRatingSnake(int id, String name, float weight) {
			this.id = id;
			this.name = name;
			this.weight = weight;
		}
	}
}
