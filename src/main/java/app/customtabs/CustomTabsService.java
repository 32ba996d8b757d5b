/*
 * Declares the custom tabs service calls a client makes over a binder, such as newSession, warmup
 * and mayLaunchUrl, each able to throw RemoteException; DESCRIPTOR is built at class load by
 * replacing every '$' with '.'.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;


public interface CustomTabsService extends IInterface
{
    int validateRelationship(CustomTabsCallback callback, String relation, Bundle extras) throws RemoteException;
    boolean setPostMessageOrigin(CustomTabsCallback callback, Uri origin) throws RemoteException;

    boolean newSession(CustomTabsCallback session) throws RemoteException;

    boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras) throws RemoteException;

    boolean warmup() throws RemoteException;

    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');}
