/*
 * Tracks a player's progress on one quest type: level indexes the QuestDecl list held in
 * SharedConfig for that type, and progress counts toward that declaration's score. A reward is
 * available once progress reaches the score; takeReward then advances the level and resets
 * progress, and the quest is completed once level reaches the list size.
 */
package net.garlelor.snake.game;

import java.util.List;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public class Quest {
    public int level;
    public long progress;

    public Quest() {
    }

    public Quest(final int level, final long progress) {
        this.level = level;
        this.progress = progress;
    }

    public boolean isRewardAvailable(final QuestType questType) {
        final List<QuestDecl> questDecls = SharedConfig.i().quests.get(questType);
        // Example with scores [10, 50]: level 0 and progress 12 gives true; after takeReward,
        // level 1 with progress 0 needs 50.
        return questDecls != null
                && level < questDecls.size()
                && questDecls.get(level).score <= progress;
    }

    public int getEssenceReward(final QuestType questType) {
        final List<QuestDecl> questDecls = SharedConfig.i().quests.get(questType);
        // a completed quest has no declaration for its current level
        if (questDecls == null || level >= questDecls.size()) return 0;
        final QuestDecl questDecl = questDecls.get(level);
        if (questDecl == null) return 0;
        return questDecl.essenceReward;
    }

    /**
     * Does not check availability itself, so calling it before isRewardAvailable is true still
     * advances the level.
     */
    public void takeReward() {
        level++;
        progress = 0;
    }

    public boolean isCompleted(QuestType questType) {
        // Unlike the reward checks, this one has no null guard, so a quest type with no list in
        // SharedConfig throws NullPointerException.
        return SharedConfig.i().quests.get(questType).size() <= level;
    }

    public void applyResult(QuestType questType, long amount) {
        // MAX_WEIGHT keeps the best single value, e.g. progress 30 with amount 20 stays 30, while
        // the other types add up to 50.
        if (questType.max) {
            progress = Math.max(progress, amount);
        } else {
            progress += amount;
        }
    }
}
