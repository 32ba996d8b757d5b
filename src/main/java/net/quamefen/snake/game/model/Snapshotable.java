/*
 * Lets an object save its current position and later hand back that saved point.
 */
package net.quamefen.snake.game.model;

public interface Snapshotable {
    void snapshotCurrentXY();
    XY getSnapshotXY();
}
