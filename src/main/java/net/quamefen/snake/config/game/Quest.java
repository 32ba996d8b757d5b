/*
 * Tracks a player's position in one quest chain: level indexes the chain's QuestDecl list in the
 * shared config, and progress accumulates results toward that step's score. Results come in
 * through applyResult, isRewardAvailable compares progress with the current step, and takeReward
 * advances to the next step.
 */
package net.quamefen.snake.config.game;

import java.util.List;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class Quest {

    public int level;
    public long progress;


    // cstr

    public Quest() { }

    public Quest(int level, long progress) {
        this.level = level;
        this.progress = progress;
    }

    // logic

    public void applyResult(QuestType type, long result) {
        // Max-type quests keep the best single result and additive ones sum them: with progress 40
        // and result 30, max gives 40 and additive gives 70.
        if (type.max) progress = Math.max(progress, result);
        else progress += result;
    }

    public int getEssenceReward(QuestType type) {
        List<QuestDecl> decls = SharedConfig.i().quests.get(type);
        // Yields 0 when the type has no declarations or the chain is already past its last step.
        if (decls == null || level >= decls.size()) return 0;

        QuestDecl decl = decls.get(level);
        if (decl == null) return 0;

        return decl.essenceReward;
    }

    public boolean isCompleted(QuestType type) {
        return SharedConfig.i().quests.get(type).size() <= level;
    }

    public boolean isRewardAvailable(QuestType type) {
        List<QuestDecl> decls = SharedConfig.i().quests.get(type);
        // With step score 100, progress 120 makes the reward available; once level reaches the
        // list size it never is.
        return decls != null && decls.size() > level && decls.get(level).score <= progress;
    }

    /**
     * Call only after isRewardAvailable: progress restarts at zero for the next step, and the
     * level moves past the step just rewarded.
     */
    public void takeReward() {
        progress = 0;
        ++level;
    }
}
