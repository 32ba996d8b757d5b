/*
 * Tracks a player's progress on one quest type. level indexes the QuestDecl list that SharedConfig
 * holds for that type, and progress is measured against that declaration's score. Results reach
 * applyResult; once isRewardAvailable holds, takeReward clears progress and moves on to the next
 * level.
 */
package net.quamefen.snake.game;

import java.util.List;

import net.quamefen.snake.GameSerializable;

@GameSerializable
public class Quest {
    public int level;
    public long progress;

    public Quest() {
    }

    public Quest(int level, long progress) {
        this.level = level;
        this.progress = progress;
    }

    public int getEssenceReward(QuestType type) {
        // Reads the current thread's shared config; i() throws if none is assigned on this thread.
        List<QuestDecl> decls = SharedConfig.i().quests.get(type);
        if (decls == null) {
            return 0;
        }
        QuestDecl decl = decls.get(level);
        if (decl == null) {
            return 0;
        }
        return decl.essenceReward;
    }

    public boolean isCompleted(QuestType questType) {
        // Completed once level reaches the list size, e.g. 3 declarations and level 3.
        return SharedConfig.i().quests.get(questType).size() <= level;
    }

    public boolean isRewardAvailable(QuestType type) {
        List<QuestDecl> decls = SharedConfig.i().quests.get(type);
        // Example: score 500 and progress 520 at level 1 give true; a level at or past the list
        // end gives false.
        return decls != null && decls.size() > level && (decls.get(level)).score <= progress;
    }

    public void takeReward() {
        progress = 0;
        level++;
    }

    public void applyResult(QuestType type, long value) {
        if (type.max) {
            // Max-type quests keep the best single value, e.g. progress 40 then value 30 stays 40;
            // other types add up, giving 70.
            progress = Math.max(progress, value);
        } else {
            progress += value;
        }
    }
}
