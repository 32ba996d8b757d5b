package net.quamefen.snake.game.service;

/**
 * An error that the client knows by name: the server sends its cause's name in FServiceError.cause,
 * and the client's own network failures are reported under the same names.
 */
public class ClientKnownException extends RuntimeException {

    public final Cause cause;

    public ClientKnownException(Cause cause) {
        super(cause.name());
        this.cause = cause;
    }

    public enum Cause {
        NO_INTERNET_CONNECTION,
        UNKNOWN_HTTP_ERROR,
        SERVER_MAINTENANCE,
        SESSION_EXPIRED,
        USER_ALREADY_EXISTS,
        CAN_NOT_CHOOSE_SERVER,
        REVIVE_TOO_LATE,
        MARKET_COMMUNICATION_ERROR,
        MARKET_WRONG_TOKEN;

        /**
         * Always throws, with this cause.
         */
        public ClientKnownException die() {
            throw new ClientKnownException(this);
        }
    }
}
