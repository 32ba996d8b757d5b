/*
 * Function that captures connection settings and both callbacks. On apply, it passes them with the
 * given FServiceError to ServerChooser.handleServiceError and returns that method's result
 * unchanged.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;
import net.quamefen.snake.game.service.FServiceError;

public final class ServiceErrorFunction implements Function {

    public final String host;
    public final String path;
    public final byte version;
    public final boolean secure;
    public final boolean retry;
    public final Function onError;
    public final Consumer onSuccess;

    public ServiceErrorFunction(boolean secure, String host, byte version, boolean retry,
            Consumer onSuccess, Function onError, String path) {
        this.host = host;
        this.secure = secure;
        this.path = path;
        this.version = version;
        this.retry = retry;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public Object apply(Object object) {
        // The argument order differs from the constructor: host comes before secure and path
        // follows them. New parameters therefore need matching edits in both places.
        return ServerChooser
                .handleServiceError(host, secure, path, version, retry, onSuccess, onError, (FServiceError) object);
    }
}
