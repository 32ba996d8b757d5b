/*
 * Checked exception whose message is a Cause constant's name.
 */
package net.quamefen.snake.common.validation;

public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

    public enum Cause {
        WRONG_EMAIL,
        WRONG_PASSWORD_LENGTH,
        SIMPLE_PASSWORD;

        /**
         * Throws rather than returns; the return type lets callers write throw before it.
         */
        public ValidationException die() throws ValidationException {
            throw new ValidationException(name());
        }

    }
}
