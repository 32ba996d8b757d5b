/*
 * Contract for a form that refreshes itself and rebuilds its header.
 */
package net.quamefen.snake.client.mobile.ui.view;

import net.quamefen.snake.game.command.DeadUpdate;

public interface MainForm {

    void update();

    void changeHeader(DeadUpdate deathData);
}
