/*
 * Consumer that captures connection settings and both callbacks, then passes them with the
 * accepted String to ServerChooser.handleServerResponse. The constructor and the call order the
 * parameters differently: host and secure swap places, and path moves from last to third.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;

public final class ServerChooserStringConsumer implements Consumer {

    public final String host;
    public final String path;
    public final byte version;
    public final boolean secure;
    public final boolean retry;
    public final Function onError;
    public final Consumer onSuccess;

    public ServerChooserStringConsumer(boolean secure, String host, byte version, boolean retry,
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
    public void accept(Object object) {
        // A null object is passed through as null. Any non-String type throws ClassCastException
        // before the call.
        ServerChooser.handleServerResponse(host, secure, path, version, retry, onSuccess, onError, (String) object);
    }
}
