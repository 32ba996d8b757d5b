/*
 * Unchecked exception for the serializer package, with static helpers that each build and throw it
 * themselves, so none of them returns normally. Messages can be plain, can carry a cause, or can
 * start with the shouldNeverReachHere! marker.
 */
package net.quamefen.snake.fserializer;

public class SerializerException extends RuntimeException {
    public SerializerException(String message) {
        super(message);
    }

    /**
     * These factories throw instead of returning. The return type lets callers write throw
     * SerializerException.fail(...) so the compiler treats that branch as ending.
     */
    public static SerializerException newWithMessage(String message) {
        throw new SerializerException(message);
    }

    public static SerializerException newWithMessageAndCause(String message, Throwable cause) {
        throw new SerializerException(message, cause);
    }

    public static SerializerException newWithCause(Throwable cause) {
        throw new SerializerException(cause);
    }

    public static SerializerException unreachable() {
        throw new SerializerException("shouldNeverReachHere!");
    }

    /**
     * The outer throw never runs, because newWithMessage throws first.
     */
    public static SerializerException fail(String message) {
        throw newWithMessage(message);
    }
    
    /**
     * Keeps the underlying failure attached as the cause, and newWithMessageAndCause builds
     * through this constructor.
     */
    public SerializerException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializerException(Throwable cause) {
        super(cause);
    }

    /**
     * Has the same effect as newWithMessage, and callers can likewise put throw in front of it.
     */
    public static SerializerException die(String message) {
        throw new SerializerException(message);
    }

    /**
     * With no message given, RuntimeException takes the cause's toString as the message, or null
     * when the cause is null.
     */
    public static SerializerException die(Throwable cause) {
        throw new SerializerException(cause);
    }

    public static SerializerException shouldNeverReachHere() {
        throw new SerializerException("shouldNeverReachHere!");
    }

    /**
     * Appends the caller's text after the marker and one space, so "bad tag" gives
     * "shouldNeverReachHere! bad tag".
     */
    public static SerializerException shouldNeverReachHere(String message) {
        throw new SerializerException("shouldNeverReachHere! " + message);
    }
}
