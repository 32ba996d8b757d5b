/*
 * Consumer that stores connection settings without a host and passes them along with the accepted
 * String. Mode 0 calls ServerChooser.connectWithString and any other mode calls
 * reconnectWithString. Both receive the arguments in the same order.
 */
package net.quamefen.snake.client;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.common.util.Function;

public final class StringConsumer implements Consumer {

    public final String path;
    public final byte version;
    public final boolean secure;
    public final boolean retry;
    public final Function onError;
    public final Consumer onSuccess;
    public final int mode;

    public StringConsumer(boolean secure, String path, byte version, boolean retry, Consumer onSuccess,
            Function onError, int mode) {
        // The call order matches this constructor's order, with the accepted String in place of
        // mode.
        this.mode = mode;
        this.secure = secure;
        this.path = path;
        this.version = version;
        this.retry = retry;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void accept(Object object) {
        switch (mode) {
            case 0:
                ServerChooser.connectWithString(secure, path, version, retry, onSuccess, onError, (String) object);
                break;
            default:
                ServerChooser.reconnectWithString(secure, path, version, retry, onSuccess, onError, (String) object);
                break;
        }
    }
}
