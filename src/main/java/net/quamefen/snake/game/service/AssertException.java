/*
 * Runtime exception for failed checks, with static die helpers that throw it at once, optionally
 * formatting the message through StringUtils.format with the given arguments and attaching a
 * cause.
 */
package net.quamefen.snake.game.service;

import net.quamefen.snake.common.util.StringUtils;

public class AssertException extends RuntimeException {

    public AssertException(String message) {
        super(message);
    }

    /**
     * Never returns normally; the declared return type lets a caller write throw die(...) so the
     * compiler treats that branch as ended.
     */
    public static AssertException die(String reason) {
        throw new AssertException(reason);
    }

    public AssertException(String message, Throwable cause) {
        super(message, cause);
    }

    public static AssertException die(Throwable cause, String reason) {
        throw new AssertException(reason, cause);
    }

    public static AssertException die(String reasonPattern, Object... args) {
        throw new AssertException(StringUtils.format(reasonPattern, args));
    }

    public static AssertException die(Throwable cause, String reasonPattern, Object... args) {
        throw new AssertException(StringUtils.format(reasonPattern, args), cause);
    }
}
