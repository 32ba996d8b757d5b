/*
 * Declares the remote callback interface for custom tab sessions, with a message-channel-ready
 * hook, a named extra callback and its binder descriptor.
 */
package app.customtabs;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface
{

    void onMessageChannelReady(Bundle extras) throws RemoteException;

    void onExtraCallback(String callbackName, Bundle args) throws RemoteException;

    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');
}
