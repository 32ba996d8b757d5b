/*
 * Implements the game service for a game that runs on the device, calling the in-process LocalGame
 * directly. enter builds the player's snake from the user profile: skin, artifact bonuses,
 * boosters and extra lives, then registers it and sends the start, rating, skill and extra-lives
 * updates. move, useSkill and stopUseSkill check the player snake's state, throwing
 * AssertException on any mismatch, and then pass a command to game.workCommand.
 */
package net.quamefen.snake.client.mobile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.GiftBoosters;
import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.config.game.Skill;
import net.quamefen.snake.config.game.SkillDecl;
import net.quamefen.snake.config.game.model.ArtifactType;
import net.quamefen.snake.config.game.model.FoodSkin;
import net.quamefen.snake.game.command.ChangeSnakeDirCommand;
import net.quamefen.snake.game.command.ChangeSnakeSkillCommand;
import net.quamefen.snake.game.command.FUserProfile;
import net.quamefen.snake.game.command.StartUpdate;
import net.quamefen.snake.game.model.Boost;
import net.quamefen.snake.game.model.SharedSnake;
import net.quamefen.snake.game.model.SharedSnakeSkill;
import net.quamefen.snake.game.model.Snake;
import net.quamefen.snake.game.model.TempArtifact;
import net.quamefen.snake.game.model.XY;
import net.quamefen.snake.game.service.AssertException;
import net.quamefen.snake.game.service.GameService;

public class LocalGameService implements GameService {
    private final LocalGame game;

    public LocalGameService(LocalGame game) {
        this.game = game;
    }

    /**
     * Permanent and temporary artifacts are merged, keeping the higher level for each type:
     * permanent LENGTH 2 with temporary LENGTH 3 gives 3, while temporary 1 keeps 2.
     */
    private static Map<ArtifactType, Integer> getAllArtifacts(FUserProfile profile) {
        Debug.log("User artifacts: " + profile.artifacts);
        Debug.log("User temp artifacts: " + profile.tempArtifacts);
        Map<ArtifactType, Integer> result = new HashMap<>(profile.artifacts);
        for (Map.Entry<ArtifactType, TempArtifact> e : profile.tempArtifacts.entrySet()) {
            Integer artLevel = result.get(e.getKey());
            if (artLevel == null || artLevel < e.getValue().level) {
                result.put(e.getKey(), e.getValue().level);
            }
        }
        Debug.log("User resolved artifacts: " + result);
        return result;
    }

    /**
     * A type missing from the map gives 0; otherwise the configured value for that type at the
     * stored level is returned.
     */
    public static float getArtifactBonus(Map<ArtifactType, Integer> artifacts, ArtifactType type) {
        if (!artifacts.containsKey(type)) {
            return 0;
        }

        int level = artifacts.get(type);
        return SharedConfig.i().getArtifact(type, level).value;
    }

    /**
     * Gives null when no gift booster is current, when its skin is not a booster, or when the
     * configured value is NaN; otherwise the boost starts now and lasts the gift's current ttl.
     */
    private Boost getGiftBooster() {
        FoodSkin boosterFoodSkin = GiftBoosters.get().getCurrentBooster();
        if (boosterFoodSkin == null || !boosterFoodSkin.booster)
            return null;
        float boosterValue = SharedConfig.i().getBoosterValue(boosterFoodSkin, true);
        if (Float.isNaN(boosterValue)) return null;
        double ttlMs = GiftBoosters.get().getCurrentBoosterTtl();
        return new Boost(boosterFoodSkin, boosterValue, game.now(), game.now() + ttlMs);
    }

    /**
     * Only a rewarded game gets these boosts: one per configured food skin, each lasting that
     * skin's ttl, and a missing ttl gives a boost that expires the moment it starts.
     */
    private List<Boost> getRewardedVideoBoosters() {
        if (!game.isCurrentGameRewarded()) return Collections.emptyList();
        long now = game.now();
        List<FoodSkin> foodSkins = new ArrayList<>(SharedConfig.i().rewardedVideoBoosters.keySet());
        List<Boost> boosters = new ArrayList<>();

        for (FoodSkin boosterFoodSkin : foodSkins) {
            Long ttl = SharedConfig.i().rewardedVideoBoosters.get(boosterFoodSkin);
            if (ttl == null)
                ttl = 0L;
            float boosterValue = SharedConfig.i().getBoosterValue(boosterFoodSkin, true);
            boosters.add(new Boost(boosterFoodSkin, boosterValue, now, now + ttl));
        }

        return boosters;
    }

    @Override
    public void enter(String version) {
        if (game.getPlayerSnake() != null) {
            throw new AssertException("player snake already exists");
        }
        System.out.println("Enter local game");

        FUserProfile profile = ClientAuth.getUserProfile();
        String userId = profile.userId;
        byte skin = SharedConfig.i().validatePlayerSkin(profile.skinId);
        // -1 means the profile skin did not pass validation, so a random skin from the configured
        // list is used instead.
        if (skin == -1) {
            skin = game.getRnd().fromArray(SharedConfig.i().randomSkins);
        }

        // artifacts
        Map<ArtifactType, Integer> artifacts = getAllArtifacts(profile);
        float startWeightBonus = getArtifactBonus(artifacts, ArtifactType.START_WEIGHT);
        float binocularBonus = getArtifactBonus(artifacts, ArtifactType.BINOCULAR);
        float lengthBonus = getArtifactBonus(artifacts, ArtifactType.LENGTH);

        // A revive starts at the base weight without the START_WEIGHT bonus: with base 10 and
        // bonus 0.5 a fresh start weighs 15 but a revive weighs 10.
        float playerEntityWeight = game.isRevive() ? SharedConfig.i().initialSnakeWeight : SharedConfig.i().initialSnakeWeight * (1 + startWeightBonus);
        game.setLastPlayerWeight(playerEntityWeight);

        Snake playerEntity = new Snake(game.nextId(), game.now(), profile.nickname, new XY(0, 0), playerEntityWeight, skin, 0, binocularBonus, lengthBonus);
        Map<FoodSkin, Boost> allBoosters = new HashMap<>();

        Boost giftBooster = getGiftBooster();
        if (giftBooster != null) {
            allBoosters.put(giftBooster.type, giftBooster);
        }

        if (game.isRevive()) {
            // A revive gets back weight as an instant health boost equal to the multiplier times
            // the weight at death minus the base: 0.5 × 100 − 10 gives 40, and a result of 0 or
            // less adds nothing. Gift and rewarded boosters are applied only on a fresh start.
            float w = SharedConfig.i().rewardedVideoReviveWeightMultiplier * game.getReviveWeight() - SharedConfig.i().initialSnakeWeight;
            if (w > 0) {
                playerEntity.addBoost(new Boost(FoodSkin.BOOSTER_HEALTH, w, game.now(), game.now()));
            }
        } else {
            List<Boost> rewardedVideoBoosters = getRewardedVideoBoosters();
            for (Boost boost : rewardedVideoBoosters) {
                // For each food skin, the boost that expires later wins between the gift booster
                // and the rewarded one.
                Boost existingBoost = allBoosters.get(boost.type);
                if (existingBoost == null || existingBoost.expiration < boost.expiration) {
                    allBoosters.put(boost.type, boost);
                }
            }

            for (Boost boost : allBoosters.values()) {
                playerEntity.addBoost(boost);
            }
        }

        int spentBoostEssence = game.isRevive() ? game.getReviveBoostEssence() : 0;
        // A revive gets no extra lives. A fresh start gets the configured count, plus one if an
        // extra life is available or owned forever, plus one at or above the unlock league: 1
        // configured, owned forever and below the league gives 2.
        int lives = game.isRevive() ? 0 : SharedConfig.i().extraLives +
                ((ClientAuth.isExtraLifeAvailable() || ClientAuth.getUserProfile().extraLifeForever) ? 1 : 0)  +
                ((ClientAuth.getUserProfile().league >= SharedConfig.i().extraLifeUnlockLeague) ? 1 : 0);
        SharedSnake playerSnake = new SharedSnake(
                game,
                playerEntity,
                userId,
                artifacts,
                profile.improves,
                profile.league >= SharedConfig.i().weightIncreaseBoosterUnlockLeague,
                spentBoostEssence,
                lives);
        playerSnake.setUserSession(new Object());

        // The start message carries the new snake's id before the snake is added; the rating is
        // recalculated before the snake joins it, and dirtifySkills comes before sendSkillUpdate
        // so that the update covers the new snake's skills.
        game.sendCommand(new StartUpdate(game.now(), playerSnake.getId()));

        game.recalculateRating();

        game.addSnake(playerSnake);
        game.addToRating(playerSnake);
        playerSnake.dirtifySkills();
        game.sendRatingUpdate();
        game.sendSkillUpdate();

        game.sendCommand(playerSnake.makeExtraLivesUpdate());
    }

    @Override
    public void move(float dir, double ts) {
        // A NaN or infinite direction is rejected before any command reaches the game.
        if (Float.isNaN(dir) || Float.isInfinite(dir)) {
            throw new AssertException("Wrong direction: " + dir);
        }

        SharedSnake playerSnake = game.getPlayerSnake();
        if (playerSnake == null) {
            throw new AssertException("no player snake");
        }

        // The command carries the snake's last tick position and the caller's timestamp along with
        // the new direction.
        game.workCommand(new ChangeSnakeDirCommand(playerSnake.getId(), dir, new XY(playerSnake.getEntity().getLastTickPosition()), ts));
    }

    @Override
    public void stopUseSkill(Skill skill) {
        SharedSnake playerSnake = game.getPlayerSnake();
        if (playerSnake == null) {
            throw new AssertException("no player snake");
        }

        // The checks run in order: known skill, stoppable, owned, then active. The first to fail
        // throws, and the skill state is stopped only after every check passes.
        SkillDecl decl = SharedConfig.i().skills.get(skill);
        if (decl == null) {
            throw AssertException.die("Wrong skill: " + skill);
        }

        if (!skill.canStop()) {
            throw AssertException.die("Can not stop: " + skill);
        }

        SharedSnakeSkill s = playerSnake.getSkill(skill);
        if (s == null) {
            throw AssertException.die("Not available: " + skill);
        }

        if (!s.isActivated()) {
            throw AssertException.die("Skill is not used: " + skill);
        }

        s.stopUse();
        game.workCommand(new ChangeSnakeSkillCommand(playerSnake.getId(), skill, false));
    }

    @Override
    public void useSkill(Skill skill) {
        SharedSnake playerSnake = game.getPlayerSnake();
        if (playerSnake == null) {
            throw new AssertException("no player snake");
        }

        SkillDecl decl = SharedConfig.i().skills.get(skill);
        if (decl == null) {
            throw AssertException.die("Wrong skill: " + skill);
        }

        SharedSnakeSkill s = playerSnake.getSkill(skill);
        if (s == null) {
            throw AssertException.die("Not available: " + skill);
        }

        // Use is refused while the skill is cooling down, already active, or when the entity's
        // weight check fails.
        if (s.isOnCooldown()) {
            throw AssertException.die("On cooldown: " + skill);
        }

        if (s.isActivated()) {
            throw AssertException.die("Skill is used: " + skill);
        }

        if (!playerSnake.getEntity().canUseSkill(skill)) {
            throw AssertException.die("No enough weight");
        }

        s.use();
        game.workCommand(new ChangeSnakeSkillCommand(playerSnake.getId(), skill, true));
    }
}
