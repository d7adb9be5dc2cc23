/*
 * Forwards app-open ad calls over a Binder: each method fills a Parcel from obtainData, writes its
 * arguments in order and sends a fixed transaction code. Codes 4, 6 and 7 return nothing, while 5
 * and 8 read one value from the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class AppOpenAdProxy extends RemoteProxy implements AppOpenAdInterface {

    public AppOpenAdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.appopen.client.IAppOpenAd", 5);
    }

    @Override
    public final void loadAd(ObjectWrapper objectWrapper, AppOpenAdCallback appOpenAdCallback) {
        Parcel data = obtainData();
        ParcelUtil.writeInterface(data, objectWrapper);
        ParcelUtil.writeInterface(data, appOpenAdCallback);
        transactVoid(data, 4);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        Parcel data = obtainData();
        // The flag goes as an int, 1 for true and 0 for false, so the receiver must read an int.
        data.writeInt(enabled ? 1 : 0);
        transactVoid(data, 6);
    }

    @Override
    public final void setAdOptions(AdRequestParcel adRequestParcel) {
        Parcel data = obtainData();
        ParcelUtil.writeInterface(data, adRequestParcel);
        transactVoid(data, 7);
    }

    @Override
    public final AdObject getAdObject() {
        Parcel reply = transactAndReadReply(obtainData(), 5);
        AdObject adObject = InterfaceFactory.asInterface(reply.readStrongBinder());
        // The reply is recycled only after its value has been read out, since reading a recycled
        // Parcel is invalid.
        reply.recycle();
        return adObject;
    }

    @Override
    public final String getAdUnitId() {
        Parcel reply = transactAndReadReply(obtainData(), 8);
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
