/*
 * Carries a service failure: an error name, its arguments, and whether the name is a hardcoded
 * known error. The constructor stores the given array reference as it is.
 */
package net.quamefen.snake.game.service;

import java.util.Arrays;

public class FServiceError {

    /**
     * true - если в {@link #cause} захардкоджена ошибка
     */
    public final boolean    known;

    /**
     * Имя ошибки
     */
    public final String     cause;

    /**
     * Сами аргументы
     */
    public final Object[]   args;

    public FServiceError() {
        known = false;
        cause = null;
        args = null;
    }

    public FServiceError(boolean known, String cause, Object[] args) {
        this.known = known;
        this.cause = cause;
        this.args = args;
    }

    /**
     * Gives false whenever known is false. name must not be null, while a null cause simply gives
     * false.
     */
    public boolean isKnown(String name) {
        return known && name.equals(cause);
    }

    /**
     * Compares the constant's name(), so an enum constant TIMEOUT matches a cause of TIMEOUT.
     */
    public boolean isKnown(Enum<?> value) {
        return isKnown(value.name());
    }

    @Override
    public String toString() {
        return "FServiceError{" +
                "known=" + known +
                ", cause='" + cause + '\'' +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
