/*
 * Unchecked error for serializer failures. Every static helper throws and never returns; its
 * return type only lets a call be written after throw, so the compiler treats that branch as
 * ended.
 */
package net.garlelor.clans.fserializer;

/**
 * Ошибка при сериализации
 */
public class SerializerException extends RuntimeException {

    public SerializerException(String message) {
        super(message);
    }

    public SerializerException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializerException(Throwable cause) {
        super(cause);
    }

    public static SerializerException create(String message) {
        throw new SerializerException(message);
    }

    public static SerializerException createWithCause(String message, Throwable cause) {
        throw new SerializerException(message, cause);
    }

    public static SerializerException fail(String message) {
        create(message);
        // create always throws, so this line is never reached; it only ends the method for the
        // compiler.
        throw null;
    }

    public static SerializerException wrap(Throwable cause) {
        throw new SerializerException(cause);
    }

    public static SerializerException unreachable() {
        throw new SerializerException("shouldNeverReachHere!");
    }
}
