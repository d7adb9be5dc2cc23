package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder proxy for a remote service interface.
 */
public final class ServiceProxy extends RemoteProxy implements AdObject {
    public ServiceProxy(IBinder remote, String interfaceDescriptor, int firstCallTransactionCode) {
        super(remote, interfaceDescriptor, firstCallTransactionCode);
    }
}
