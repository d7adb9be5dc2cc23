/*
 * Sends binder calls for a remote interface. A subclass starts each call with obtainData, writes
 * its arguments, then calls transactVoid or transactAndReadReply with its transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The base of binder proxies: writes the interface token and sends each call to the remote binder.
 * A RemoteException is rethrown unchecked, wrapped in a RuntimeException.
 */
public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;
    protected final int firstCallTransactionCode;

    protected RemoteProxy(IBinder remote, String descriptor, int firstCallTransactionCode) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.firstCallTransactionCode = firstCallTransactionCode;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected Parcel obtainData() {
        Parcel data = Parcel.obtain();
        // The token must come first, because the receiving side checks it against its descriptor
        // before reading arguments.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** Sends data, reads the reply's exception, and recycles both parcels. */
    protected void transactVoid(Parcel data, int code) {
        transactAndReadReply(data, code).recycle();
    }

    /** Sends data and returns the reply after its exception; the caller recycles the reply. */
    protected Parcel transactAndReadReply(Parcel data, int code) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows any exception written by the remote side. The
            // RuntimeException branch recycles the reply and then passes it on.
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, so callers must not touch it after this call.
            data.recycle();
        }
    }
}
