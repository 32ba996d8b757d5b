package net.quamefen.snake.client.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Services;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.StringUtils;
import net.quamefen.snake.config.game.Quest;
import net.quamefen.snake.config.game.QuestDecl;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.config.game.SharedConfig;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.game.command.FUserProfile;

/**
 * A card for one quest at the player's current step of it: the subclass lays out header, reward
 * and footer in contentBox; taking the reward asks the portal, then hands the card to the callback.
 */
public abstract class QuestCardView extends Box<QuestCardView> {
    protected final QuestType questType;
    protected final Quest quest;
    protected final QuestDecl questDecl;
    protected final Box contentBox = Box.box();
    private final Consumer<QuestCardView> callback;

    public QuestCardView(QuestType questType, Consumer<QuestCardView> callback) {
        this.questType = questType;
        this.callback = callback;
        quest = ClientAuth.getUserProfile().quests.get(questType);
        questDecl = SharedConfig.i().quests.get(questType).get(quest.level);
        addHeader();
        addRewardBox();
        addFooter();
    }

    public abstract void addHeader();

    public abstract void addRewardBox();

    public abstract void addFooter();

    /**
     * Time in the top 10 is kept in milliseconds and shown as a time; the other quests count.
     */
    protected String formatValue(long value) {
        return questType == QuestType.TOP10TIME ? I18.formatTimeSmartRoughly(value) : StringUtils.formatLong(value);
    }

    /**
     * The button is disabled while the portal answers; an error makes it usable again.
     */
    protected ChangeListener rewardTakeListener() {
        return new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, final Actor actor) {
                ((Button) actor).setDisabled(true);
                Services.portal.takeQuestReward(questType).handle(new Consumer<FUserProfile>() {
                    @Override
                    public void accept(FUserProfile profile) {
                        callback.accept(QuestCardView.this);
                    }
                }, error -> {
                    ((Button) actor).setDisabled(false);
                    return false;
                });
            }
        };
    }
}
