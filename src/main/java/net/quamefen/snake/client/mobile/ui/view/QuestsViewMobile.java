/*
 * Quest screen with a back button, a title and a horizontal row of cards for the first four quest
 * types the user has not completed. Each card's callback removes the card and rechecks the row.
 * Once the row is empty, the title changes to the all-completed text. The same check runs at the
 * end of construction, so a user with all four quests done sees that text at once.
 */
package net.quamefen.snake.client.mobile.ui.view;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import net.quamefen.snake.client.ClientAuth;
import net.quamefen.snake.client.Locator;
import net.quamefen.snake.client.mobile.ui.StyleMobile;
import net.quamefen.snake.client.mobile.ui.UIAssetsMobile;
import net.quamefen.snake.client.mobile.ui.UIRootMobile;
import net.quamefen.snake.client.ui.I18;
import net.quamefen.snake.client.ui.Style;
import net.quamefen.snake.client.ui.UI;
import net.quamefen.snake.client.view.QuestCardView;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.config.game.QuestType;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;

public class QuestsViewMobile extends UIRootMobile<QuestsViewMobile>
{
    /**
     * Kept as a field so checkAllQuestsCompleted can swap its text.
     */
    private Label label;
    private Box cardsBox;

    public QuestsViewMobile()
    {
        cardsBox = Box.hbox(15);

        // A full-size layer with the back button in the top-left corner, padded by 72, which calls
        // Locator.goBack when activated.
        child(Box.props().fillParent(), Box.box()
                .child(Box.props(Align.LEFT_TOP), UI.listener(UIAssetsMobile.BUTTON_BACK.createButton(), new ChangeListener()
                {
                    @Override public void changed(ChangeEvent event, Actor actor)
                    {
                        Locator.goBack();
                    }
                }))
                .padding(72)
        );

        label = new Label(I18.get("QUESTS_PAGE_TITLE"), StyleMobile.labelStyle42(Style.GREEN_COLOR));
        child(Box.props(Align.CENTER_TOP, 0, 110), label);

        QuestType[] values = QuestType.values();
        // Only the first four QuestType constants, in declaration order, are considered. The enum
        // must declare at least four, and the profile's quests must hold an entry for each of
        // them.
        for (int i = 0; i < 4; ++i)
        {
            QuestType questType = values[i];
            if (!ClientAuth.getUserProfile().quests.get(questType).isCompleted(questType))
            {
                cardsBox.child(new QuestCardViewMobile(questType, new Consumer<QuestCardView>()
                {
                    @Override public void accept(QuestCardView questCardView)
                    {
                        // The card is removed before the check, so the child count already
                        // excludes it.
                        questCardView.remove();
                        checkAllQuestsCompleted();
                    }
                }));
            }
        }

        child(Box.props(Align.CENTER, 0, -40), cardsBox);
        checkAllQuestsCompleted();
    }

    public void checkAllQuestsCompleted()
    {
        // The switch goes one way only; the original title is never restored.
        if (cardsBox.getChildren().size == 0)
        {
            label.setText(I18.get("QUESTS_COMPLETED"));
        }
    }
}
