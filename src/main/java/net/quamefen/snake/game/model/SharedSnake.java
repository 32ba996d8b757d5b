/*
 * Wraps one Snake entity with the state a SharedGame keeps for it: owner, artifacts and improves,
 * skills, extra lives, the dead-shadow window, kills and weight-change records. Each tick first
 * refiles the snake's segments and head in the game's grids, then ends an expired dead shadow and
 * finished skills, takes the turbo cost, eats, and checks hits and the world edge. Dead-shadow,
 * skill, food-weight and death changes are sent as replica commands through the game. Counters
 * changed between sends set dirty flags, which the make…Update methods clear when they build a
 * client update, returning null when nothing changed.
 */
package net.quamefen.snake.game.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.common.util.M;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.SkillDecl;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.config.game.offers.ImproveType;
import net.quamefen.snake.game.command.BoostEssenceUpdate;
import net.quamefen.snake.game.command.ChangeSnakeSkillCommand;
import net.quamefen.snake.game.command.DeadShadowChangeCommand;
import net.quamefen.snake.game.command.ExtraLivesUpdate;
import net.quamefen.snake.game.command.FSkillState;
import net.quamefen.snake.game.command.IncrementSnakeWeightCommand;
import net.quamefen.snake.game.command.KillSnakeCommand;
import net.quamefen.snake.game.command.ReplicaCommand;
import net.quamefen.snake.game.command.SkillsUpdate;
import net.quamefen.snake.game.command.WormKilledUpdate;
import net.quamefen.snake.game.model.mind.Mind;

/**
 * A snake in a SharedGame: its entity (the Snake that moves), who owns it (a player's session, or a
 * mind), and the rules of a tick: it gains the skills its weight unlocks, eats the food at its head,
 * and dies when its head hits another snake's body or the world's edge. A hit with an extra life
 * left costs the life and turns the snake into a dead shadow (no hits either way) for a while.
 */
public class SharedSnake implements RatingSnake, Snapshotable {
    public final SharedGame game;
    private final Snake entity;
    private final String ownerUserId;
    private final Map<ArtifactType, Integer> artifacts;
    private final Map<ImproveType, Float> improves;
    private final boolean weightIncreaseBoosterUnlocked;
    /**
     * Skills are only added: giveUnlockedSkills skips skills already held, while a direct
     * giveSkill call replaces a held skill with a fresh state.
     */
    private final Map<Skill, SharedSnakeSkill> skills = new EnumMap<>(Skill.class);
    /**
     * Game time at construction; getLifetimeMs measures from it.
     */
    private final long createdTime;
    /**
     * The head position as last filed in the head grid; one object, set in place on each sync.
     */
    private final XY snapshotPos = new XY();
    /** The segments this snake has in the game's segment grid; null until the game adds it. */
    private List<SnakeSegment> segmentsInGrid;
    private Mind mind;
    private Object userSession;
    private int ratingPosition;
    private long topMs;
    private int boostEssence;
    private boolean boostEssenceDirty;
    private int extraLives;
    /**
     * Both stay 0 until goDie spends the first extra life, and they are kept after the shadow ends
     * so makeExtraLivesUpdate can report the last window.
     */
    private double deadShadowStart;
    /**
     * Until the game time reaches this, the edge check in tick does not kill, even when the entity
     * does not report dead shadow.
     */
    private double deadShadowEnd;
    private boolean skillsDirty;
    private int kills;
    private byte lastKilledSkin;
    private boolean killsDirty;
    private int eatBoosts;
    private float lastChangeWeightAmount;
    private long lastChangeWeightTime;
    /**
     * Set by die or delete; from then on tick only checks whether the snake is to leave.
     */
    private boolean died;

    public SharedSnake(SharedGame game, Snake entity, String ownerUserId, Map<ArtifactType, Integer> artifacts,
                       Map<ImproveType, Float> improves, boolean weightIncreaseBoosterUnlocked, int boostEssence, int extraLives) {
        this.game = game;
        this.entity = entity;
        this.ownerUserId = ownerUserId;
        this.artifacts = artifacts;
        this.improves = improves;
        this.weightIncreaseBoosterUnlocked = weightIncreaseBoosterUnlocked;
        this.boostEssence = boostEssence;
        this.extraLives = extraLives;
        // Taken before giveUnlockedSkills, which needs the game and the entity's starting weight.
        this.createdTime = game.now();
        giveUnlockedSkills();
    }

    public Snake getEntity() {
        return entity;
    }

    @Override
    public int getId() {
        return entity.getId();
    }

    @Override
    public String getName() {
        return entity.getName();
    }

    @Override
    public float getWeight() {
        return entity.getWeight();
    }

    public XY getPosition() {
        return entity.getPosition();
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public Mind getMind() {
        return mind;
    }

    public void setMind(Mind mind) {
        this.mind = mind;
    }

    public Object getUserSession() {
        return userSession;
    }

    public void setUserSession(Object userSession) {
        this.userSession = userSession;
    }

    /** The snake a player steers. */
    public boolean isPlayer() {
        return userSession != null;
    }

    public boolean isWeightIncreaseBoosterUnlocked() {
        return weightIncreaseBoosterUnlocked;
    }

    public int getRatingPosition() {
        return ratingPosition;
    }

    @Override
    public void setRatingPosition(int ratingPosition) {
        this.ratingPosition = ratingPosition;
    }

    @Override
    public void addTopMs(long add) {
        topMs += add;
    }

    @Override
    public float getLastChangeWeightAmount() {
        return lastChangeWeightAmount;
    }

    @Override
    public long getLastChangeWeightTime() {
        return lastChangeWeightTime;
    }

    /**
     * The artifacts map must not be null here, unlike improves; a held level is looked up in the
     * shared config for its value.
     */
    public float getArtifactBonus(ArtifactType type, float valueIfNone) {
        Integer level = artifacts.get(type);
        return level == null ? valueIfNone : SharedConfig.i().getArtifact(type, level).value;
    }

    /**
     * A null improves map counts as no improves bought.
     */
    public float getImproveValue(ImproveType type, float valueIfNone) {
        Float value = improves != null ? improves.get(type) : null;
        return value != null ? value : valueIfNone;
    }

    public int getBoostEssence() {
        return boostEssence;
    }

    public void incrementBoostEssence() {
        boostEssence++;
        // Makes the next makeBoostEssenceUpdate send the new count.
        boostEssenceDirty = true;
    }

    public int getKills() {
        return kills;
    }

    public int getEatBoosts() {
        return eatBoosts;
    }

    public long getLifetimeMs() {
        return game.now() - createdTime;
    }

    public boolean isDied() {
        return died;
    }

    public SharedSnakeSkill getSkill(Skill skill) {
        return skills.get(skill);
    }

    public void giveSkill(Skill skill) {
        SkillDecl decl = SharedConfig.i().skills.get(skill);
        // Cooldown and duration come from the skill's declaration in the shared config; marking
        // skills dirty makes the next makeSkillsUpdate send the new set.
        skills.put(skill, new SharedSnakeSkill(this, skill, decl.cooldown, decl.duration));
        skillsDirty = true;
    }

    public void dirtifySkills() {
        skillsDirty = true;
    }

    private void giveUnlockedSkills() {
        // headMap with true takes every threshold up to and including the weight: with thresholds
        // 10 and 50, a snake of weight 50 gets both skills, one of weight 49.9 only the first.
        for (Map.Entry<Float, Skill> e : SharedConfig.i().weightToSkill.headMap(entity.getWeight(), true).entrySet()) {
            if (!skills.containsKey(e.getValue())) {
                giveSkill(e.getValue());
            }
        }
    }

    public void playTill(long till) {
        entity.playTill(till);
    }

    /**
     * Called after a command has changed the entity.
     */
    public void onReplicaCommand(ReplicaCommand command) {
        // Only weight increments are recorded, with the amount and the game time they came in;
        // other commands are ignored.
        if (command instanceof IncrementSnakeWeightCommand) {
            lastChangeWeightAmount = ((IncrementSnakeWeightCommand) command).amount;
            lastChangeWeightTime = game.now();
        }
    }

    /**
     * One game tick; true when the snake is to leave the game.
     */
    public boolean tick() {
        // Runs even for a dead snake, so the grids hold the positions from the last play before
        // food and hits are checked.
        syncGrids();
        if (died) {
            // Returns true once the entity is not dying or its disappearing time has come; until
            // then the dead snake stays and skips the rest of the tick.
            return !entity.isDying() || entity.getDisappearingTime() <= game.now();
        }
        // The shadow has run out, so the game is asked to switch it off on the entity.
        if (entity.isDeadShadow() && deadShadowEnd <= game.now()) {
            game.addReplicaCommand(new DeadShadowChangeCommand(getId(), false));
        }
        // Picks up skills unlocked by weight gained since the last tick.
        giveUnlockedSkills();
        for (SharedSnakeSkill skill : skills.values()) {
            // An active skill whose time is over is stopped here and the stop is sent as a
            // command.
            if (skill.isActivated() && skill.isSkillFinished()) {
                skill.stopUse();
                game.addReplicaCommand(new ChangeSnakeSkillCommand(getId(), skill.getSkill(), false));
            }
        }
        if (entity.isTurbo() && !entity.hasBooster(FoodSkin.BOOSTER_FREE_TURBO)) {
            // The cost is capped at the weight above the minimum: with consumption 0.5, minimum 10
            // and weight 10.2, only 0.2 is taken. A free-turbo booster skips the cost.
            entity.addWeight(-Math.min(SharedConfig.i().turboFoodConsumption, entity.getWeight() - SharedConfig.i().minSnakeWeight));
        }
        // Eating comes before the hit check, so food at the head is taken even on the tick the
        // snake dies.
        eat();
        SharedSnake killer = findHit();
        // The edge is the world radius less the snake's own radius: with world radius 1000 and
        // snake radius 5, the snake dies once its head is more than 995 from the origin.
        if (killer != null || (!entity.isDeadShadow() && deadShadowEnd <= game.now()
                && !getPosition().isInRange(0, 0, game.getWorldRadius() - entity.getRadius()))) {
            if (killer != null) {
                // The killer is credited before goDie, whether or not an extra life saves the
                // victim.
                killer.onKilled(this);
            }
            goDie();
        }
        // A snake that died this tick still returns false; it leaves on a later tick through the
        // died branch.
        return false;
    }

    private void eat() {
        final List<Integer> eaten = new ArrayList<>();
        final float[] amount = {0};
        // Example: base 2, multiplier 1.5 and snake radius 4 give 8; a magnet booster of 0.5
        // raises it to 12.
        float pickRadius = SharedConfig.i().foodPickRadiusBase + SharedConfig.i().foodPickRadiusMultiplier * entity.getRadius();
        pickRadius *= 1 + entity.activeBoostValue(FoodSkin.BOOSTER_MAGNET, 0);
        final float radius = pickRadius;
        game.getFoodGrid().visitInRadius(getPosition().x, getPosition().y, radius, food -> {
            // The grid visit can return food in cells beyond the radius, so the exact distance is
            // checked; food already marked eaten is skipped.
            if (!food.isEaten() && food.getPosition().isInRange(getPosition(), radius)) {
                food.eatenBy(getId());
                eaten.add(food.getId());
                amount[0] += food.getAmount();
                if (food.isBooster()) {
                    eatBoosts++;
                }
            }
            return false;
        });
        // One command per tick carries the summed amount and every eaten id; nothing is sent when
        // no food was eaten.
        if (!eaten.isEmpty()) {
            int[] ids = new int[eaten.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = eaten.get(i);
            }
            game.addReplicaCommand(new IncrementSnakeWeightCommand(getId(), amount[0], ids));
        }
    }

    /**
     * The snake whose body this snake's head touches, if any; dead shadows and ghosts hit nothing
     * and are hit by nothing.
     */
    private SharedSnake findHit() {
        if (entity.isDeadShadow() || entity.isGhost()) {
            return null;
        }
        final SharedSnake[] hit = {null};
        final XY head = getPosition();
        final float radius = entity.getRadius();
        // The search reaches the largest radius any snake can have, so segments of big snakes are
        // found; the exact test per snake follows.
        game.getSnakeSegmentGrid().visitInRadius(head.x, head.y, radius + SharedConfig.i().getMaxRadius(), segment -> {
            if (segment.snakeId == getId()) {
                return false;
            }
            SharedSnake other = game.getSnakeOnNull(segment.snakeId);
            // A segment whose snake is gone, dead, a dead shadow or a ghost cannot be hit.
            if (other == null || other.died || other.entity.isDeadShadow() || other.entity.isGhost()) {
                return false;
            }
            // Touching means within the sum of the two radii: radii 4 and 6 hit at a distance of
            // 10 or less. The first such segment ends the search.
            if (segment.pos.isInRange(head, radius + other.entity.getRadius())) {
                hit[0] = other;
                return true;
            }
            return false;
        });
        return hit[0];
    }

    /**
     * Counts the kill and keeps the victim's skin for the next makeWormKilledUpdate.
     */
    private void onKilled(SharedSnake victim) {
        kills++;
        lastKilledSkin = victim.entity.getSkinId();
        killsDirty = true;
    }

    /**
     * Dies as from a hit: an extra life, if one is left, is spent on a dead-shadow spell instead.
     */
    public void goDie() {
        // With no life left the snake dies for good.
        if (extraLives <= 0) {
            die();
            return;
        }
        extraLives--;
        deadShadowStart = game.now();
        // Opens the shadow window, bumps the entity's dead-shadow count, sends the switch-on, and
        // drops part of the body as food, scaled by the config coefficient.
        deadShadowEnd = game.now() + SharedConfig.i().deadShadowDuration;
        entity.incDeadShadows();
        game.addReplicaCommand(new DeadShadowChangeCommand(getId(), true));
        spawnFood(SharedConfig.i().deadShadowSpawnFoodCoefficient);
    }

    /**
     * Dies at once: the body turns to food and the snake leaves the game after the dying time.
     */
    public void die() {
        // A second call drops no more food and sends no second kill command.
        if (died) {
            return;
        }
        died = true;
        spawnFood(1);
        // The kill command carries the time the snake is to disappear, dyingTime from now.
        game.addReplicaCommand(new KillSnakeCommand(getId(), game.now() + SharedConfig.i().dyingTime));
    }

    /**
     * Leaves the game at the next tick, with no death.
     */
    public void delete() {
        // Unlike die, this drops no food and sends no kill command.
        died = true;
    }

    private void spawnFood(float coefficient) {
        List<SnakeSegment> segments = entity.getSegments();
        // The food from the weight curve, times the coefficient, is split evenly over the
        // segments: a total of 30 over 10 segments puts 3 at each.
        float total = coefficient * (float) M.interpolateLinear(SharedConfig.i().weightToFoodOnDeath, entity.getWeight(), false, false);
        float amount = total / segments.size();
        if (amount <= 0) {
            return;
        }
        float[] range = SharedConfig.i().generatedFoodAmount;
        for (SnakeSegment segment : segments) {
            // Food lies on whole coordinates, so each segment is rounded; where the game refuses
            // the point or a piece already lies there, that share is not dropped, so the dropped
            // total can be less.
            short x = (short) Math.round(segment.pos.x);
            short y = (short) Math.round(segment.pos.y);
            if (game.canAddFood(x, y) && game.getFoodOnNull(new Food(x, y, (byte) 0, null).getId()) == null) {
                byte color = game.getRnd().fromArray(SharedConfig.i().generatedFoodColors);
                game.addFood(new SharedFood(game, x, y, color, FoodSkinHelper.fromAmount(amount, range), amount, Long.MAX_VALUE));
            }
        }
    }

    /**
     * Puts the grids in step with the entity: every segment at its current cell, the head too.
     */
    private void syncGrids() {
        // Nothing is synced until getSnapshotXY has captured the segment list the game filed.
        if (segmentsInGrid == null) {
            return;
        }
        Grid<SnakeSegment> grid = game.getSnakeSegmentGrid();
        // Old entries are removed before the moved segments are re-added, each with its snapshot
        // taken first so it is filed at its current point.
        for (SnakeSegment segment : segmentsInGrid) {
            grid.remove(segment);
        }
        segmentsInGrid.clear();
        for (SnakeSegment segment : entity.getSegments()) {
            segment.snapshotCurrentXY();
            grid.add(segment);
            segmentsInGrid.add(segment);
        }
        // The head is refiled the same way: removed, snapshot updated, added back.
        game.getSnakeHeadGrid().remove(this);
        snapshotCurrentXY();
        game.getSnakeHeadGrid().add(this);
    }

    @Override
    public void snapshotCurrentXY() {
        snapshotPos.set(getPosition());
    }

    /**
     * The game asks for this first when it adds the snake, then adds the entity's segments, so they
     * are taken here as the ones in the grid.
     */
    @Override
    public XY getSnapshotXY() {
        if (segmentsInGrid == null) {
            // A copy of the entity's list at the time the game files the snake, so later syncs
            // remove exactly what was added.
            segmentsInGrid = new ArrayList<>(entity.getSegments());
            snapshotCurrentXY();
        }
        return snapshotPos;
    }

    public SkillsUpdate makeSkillsUpdate() {
        // Returns null when nothing changed, and clears the flag when it builds an update.
        if (!skillsDirty) {
            return null;
        }
        skillsDirty = false;
        Map<Skill, FSkillState> states = new EnumMap<>(Skill.class);
        for (Map.Entry<Skill, SharedSnakeSkill> e : skills.entrySet()) {
            states.put(e.getKey(), e.getValue().dto());
        }
        return new SkillsUpdate(states);
    }

    public ExtraLivesUpdate makeExtraLivesUpdate() {
        // Built on every call, with no dirty flag, holding the lives left and the last shadow
        // window.
        return new ExtraLivesUpdate(extraLives, deadShadowStart, deadShadowEnd);
    }

    public BoostEssenceUpdate makeBoostEssenceUpdate() {
        if (!boostEssenceDirty) {
            return null;
        }
        boostEssenceDirty = false;
        // Sent only after incrementBoostEssence has run since the last send.
        return new BoostEssenceUpdate(boostEssence);
    }

    public WormKilledUpdate makeWormKilledUpdate() {
        if (!killsDirty) {
            return null;
        }
        // Carries the total kills and only the skin of the latest victim.
        killsDirty = false;
        WormKilledUpdate update = new WormKilledUpdate();
        update.skinId = lastKilledSkin;
        update.totalKills = kills;
        return update;
    }

    @Override
    public String toString() {
        return "SharedSnake{id=" + getId() + ", name=" + getName() + "}";
    }
}
