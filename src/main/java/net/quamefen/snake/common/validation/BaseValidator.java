/*
 * Single-method contract: validate a value, signalling rejection by throwing ValidationException.
 */
package net.quamefen.snake.common.validation;

public interface BaseValidator<T> {

    void validate(T toValidate) throws ValidationException;

}
