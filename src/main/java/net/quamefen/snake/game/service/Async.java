/*
 * Holds the outcome of a service call: a result given at construction, plus the onResult and
 * onError callbacks that the handle variants store. The class itself invokes neither callback, so
 * delivery depends on code that reads these public fields. Error handlers return a Boolean, and
 * each handler defined here returns true.
 */
package net.quamefen.snake.game.service;

import net.quamefen.snake.common.util.BiConsumer;
import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.common.util.Lambdas;

public class Async<T> {


    /**
     * Answers true for every error, as the BiConsumer handle variant also does after reporting an
     * error.
     */
    public static Function<FServiceError, Boolean> SILENT_ERROR_HANDLER = new Function<FServiceError, Boolean>() {
        @Override
        public Boolean apply(FServiceError value) {
            return true;
        }
    };

    public T result;
    public Consumer<T> onResult;
    public Function<FServiceError, Boolean> onError;

    public Async() {
    }

    public static <T> Async<T> success() {
        return success(null);
    }

    public T get() {
        return result;
    }

    /**
     * Replaces only onResult; any onError set earlier stays in place.
     */
    public void handle(Consumer<T> onResult) {
        this.onResult = onResult;
    }


    public Async(T result) {
        this.result = result;
    }

    public static <T> Async<T> success(T value) {
        return new Async<T>(value);
    }

    public void handle(Consumer<T> onResult, Function<FServiceError, Boolean> onError) {
        this.onResult = onResult;
        this.onError = onError;
    }

    public void handleError(Function<FServiceError, Boolean> onError) {
        // Stores an empty result consumer, so a result callback registered earlier is dropped and
        // only errors get a reaction.
        handle(Lambdas.<T>emptyConsumer(), onError);
    }

    public void handleIgnoreError(Consumer<T> onResult) {
        this.onResult = onResult;
        this.onError = SILENT_ERROR_HANDLER;
    }

    public void silent() {
        handleError(SILENT_ERROR_HANDLER);
    }

    /**
     * One handler for both outcomes: the result with a null error, or a null result with the
     * error, which then counts as handled.
     */
    public void handle(BiConsumer<T, FServiceError> onDone) {
        handle(result -> onDone.accept(result, null), error -> {
            onDone.accept(null, error);
            return true;
        });
    }
}
