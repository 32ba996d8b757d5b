package net.quamefen.snake.common;

import net.quamefen.snake.common.util.StringUtils;

/**
 * An internal fault: a state the code never expects. The die factories throw; their return type lets
 * callers write "throw BadException.die(...)".
 */
public class BadException extends RuntimeException {

    public BadException(String message) {
        super(message);
    }

    public BadException(Throwable cause) {
        super(cause);
    }

    public static BadException die(String reason) {
        throw new BadException(reason);
    }

    /**
     * The pattern takes "{}" for the next argument or "{n}" for argument n (StringUtils.format).
     */
    public static BadException die(String reasonPattern, Object... args) {
        throw new BadException(StringUtils.format(reasonPattern, args));
    }

    public static BadException die(Throwable cause) {
        throw new BadException(cause);
    }

    public static void dieIfNull(Object value, String name) {
        if (value == null) {
            throw new BadException(name + " is null");
        }
    }
}
