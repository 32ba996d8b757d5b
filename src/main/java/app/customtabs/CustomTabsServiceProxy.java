/*
 * Sends custom tabs service calls across a binder to another process. Each method takes two pooled
 * parcels, writes the interface token and then its arguments in a fixed order, runs a blocking
 * transact on remote, rethrows any exception the remote side wrote, reads one int, and recycles
 * both parcels in finally. The shared remote binder must be set before any call, and the write
 * order must match what the receiving side reads.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;


// Binder proxy: each call writes its arguments and invokes the matching transaction code on the remote service.
public final class CustomTabsServiceProxy implements CustomTabsService
{
    /**
     * Each transaction method dereferences this binder, so calling one while it is null throws
     * NullPointerException; asBinder hands it back as is.
     */
    public IBinder remote;

    @Override
    public final boolean setPostMessageOrigin(CustomTabsCallback callback, Uri uri) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            // Writing the token first lets the receiver verify the interface before it reads any
            // arguments.
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongInterface(callback);

            // writeTypedObject writes a null marker for a null uri, so a null origin is still
            // sent.
            _data.writeTypedObject(uri, 0);

            remote.transact(7, _data, _reply, 0);
            // readException throws here if the remote side reported an exception, so the result
            // int is read only on success.
            _reply.readException();
            // Any nonzero reply int counts as true.
            return _reply.readInt() != 0;
        }
        finally
        {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final boolean newSession(CustomTabsCallback callback) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongInterface(callback);
            // Each method's transaction code must match the code the remote side assigns to that
            // method, or a different call runs there.
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int validateRelationship(CustomTabsCallback callback, String relation, Bundle extras) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongInterface(callback);
            _data.writeString(relation);
            _data.writeTypedObject(extras, 0);
            remote.transact(8, _data, _reply, 0);
            _reply.readException();
            // Returns the raw int result instead of turning it into a boolean.
            return _reply.readInt();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean mayLaunchUrl(CustomTabsCallback callback, Uri url, Bundle extras) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongInterface(callback);
            // Both url and extras may be null; each gets its own null marker, in the order the
            // remote reads them.
            _data.writeTypedObject(url, 0);
            _data.writeTypedObject(extras, 0);
            remote.transact(11, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean warmup() throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A single long 0 is written after the token as this call's only argument.
            _data.writeLong(0L);
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt() != 0;
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

}
