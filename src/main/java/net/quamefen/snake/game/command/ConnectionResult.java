/*
 * Lists the possible outcomes of a connection attempt, success included.
 */
package net.quamefen.snake.game.command;

public enum ConnectionResult {
    WRONG_PROTOCOL_VERSION,
    NETWORK_ERROR,
    OK,
    NOT_AUTHORIZED,
    CAN_NOT_RECONNECT,
    PARTY_MOVED,
    PARTY_FULL
}
