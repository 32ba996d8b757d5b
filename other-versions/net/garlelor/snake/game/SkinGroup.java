/*
 * Serializable enum of four skin group constants, from BASIC to VIP.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.GameSerializable;

@GameSerializable
public enum SkinGroup {
    BASIC,
    RARE,
    EPIC,
    VIP
}
