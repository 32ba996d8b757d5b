package net.quamefen.snake.common;

import java.text.MessageFormat;

/**
 * An unchecked error for states the code treats as a bug; die() builds it for a throw, with
 * {0}-style arguments filled in when given.
 */
public class BadException extends RuntimeException {

    public BadException(String message) {
        super(message);
    }

    public static BadException die(String message, Object... args) {
        return new BadException(args.length == 0 ? message : MessageFormat.format(message, args));
    }
}
