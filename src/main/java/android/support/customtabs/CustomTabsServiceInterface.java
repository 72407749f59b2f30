/*
 * Defines a three-call Binder interface (mayLaunchUrl, newSession, warmup) and the client-side
 * plumbing for calling it in another process. Stub.asInterface hands back the object itself when
 * the binder lives in this process. Otherwise it wraps the binder in a Proxy. Each Proxy method
 * obtains a request and a reply Parcel, writes the interface token and the arguments in a fixed
 * order, and makes a blocking transact call with a numeric code. It then rethrows any remote
 * exception and decodes the reply int as a boolean.
 */
package android.support.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CustomTabsServiceInterface extends IInterface {

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle bundle,
                         List<Bundle> otherLikelyBundles) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsServiceInterface {

        /**
         * Holds only the remote binder; every call builds fresh Parcels, so the proxy keeps no
         * per-call state between calls.
         */
        private static class Proxy implements CustomTabsServiceInterface {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public boolean mayLaunchUrl(
                    ICustomTabsCallback callback, Uri url, Bundle extras,
                    List<Bundle> otherLikelyBundles) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    // The token goes first and is the same descriptor that asInterface queries, so
                    // the receiving side can check that the call targets this interface.
                    _data.writeInterfaceToken(
                            "android.support.customtabs.ICustomTabsService");

                    // A null callback is sent as a null binder rather than being skipped, so the
                    // argument positions stay the same.
                    _data.writeStrongBinder(callback != null
                            ? callback.asBinder() : null);

                    // A 1/0 presence flag precedes each optional object, so the reader knows
                    // whether an unparcel follows; the Uri and Bundle must stay in this order.
                    if (url != null) {
                        _data.writeInt(1);
                        url.writeToParcel(_data, 0);

                    } else {
                        _data.writeInt(0);
                    }

                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);

                    } else {
                        _data.writeInt(0);
                    }
                    // A null list is written as a -1 count by Parcel.writeTypedList, so null and
                    // empty stay distinguishable.
                    _data.writeTypedList(otherLikelyBundles);

                    // Code 4 selects this call on the remote side; flags 0 make transact wait for
                    // the reply.
                    this.remote.transact(
                            4,
                            _data,
                            _reply,
                            0);

                    // Rethrows an exception reported by the remote side before the result int is
                    // read; otherwise the exception header would be misread as the result.
                    _reply.readException();

                    return _reply.readInt() != 0;

                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean newSession(ICustomTabsCallback callback)
                    throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    _data.writeInterfaceToken(
                            "android.support.customtabs.ICustomTabsService");

                    _data.writeStrongBinder(callback != null ?
                            callback.asBinder() : null);

                    // Code 3 selects newSession; the only payload after the token is the callback
                    // binder.
                    this.remote.transact(
                            3,
                            _data,
                            _reply,
                            0);

                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean warmup(long flags)
                    throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    _data.writeInterfaceToken(
                            "android.support.customtabs.ICustomTabsService");

                    // The flags are passed through unchanged as one 64-bit value.
                    _data.writeLong(flags);

                    // Code 2 selects warmup.
                    this.remote.transact(
                            2,
                            _data,
                            _reply,
                            0);

                    _reply.readException();
                    return _reply.readInt() != 0;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Returns null for a null binder, the local object when the binder was created in this
         * process, and otherwise a new Proxy.
         */
        public static CustomTabsServiceInterface asInterface(
                IBinder binder) {

            if (binder == null) {
                return null;
            }

            // queryLocalInterface gives a non-null result only for a binder object living in the
            // calling process that was registered under this descriptor.
            IInterface iin = binder.queryLocalInterface(
                    "android.support.customtabs.ICustomTabsService");

            if (iin != null
                    && iin instanceof CustomTabsServiceInterface) {

                return (CustomTabsServiceInterface) iin;
            }

            return new Proxy(binder);
        }
    }
}
