package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the remote app-open ad service, which is not rebuilt here. It checks the interface
 * token, keeps each call's arguments in the order that AppOpenAdProxy writes them, answers
 * getAdUnitId with its own ad unit id and getAdObject with a binder of its own.
 */
public final class AppOpenAdServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.ads.internal.appopen.client.IAppOpenAd";

    public final String adUnitId;
    public final IBinder adObject = new Binder("com.google.android.gms.ads.internal.client.IAdObject");
    /** Each call as its transaction code followed by its arguments. */
    public final List<List<Object>> calls = new ArrayList<>();

    public AppOpenAdServiceStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        List<Object> call = new ArrayList<>();
        call.add(code);
        switch (code) {
            case 4:
                call.add(data.readStrongBinder());
                call.add(data.readStrongBinder());
                break;
            case 6:
                call.add(data.readInt());
                break;
            case 7:
                call.add(data.readStrongBinder());
                break;
            case 5:
            case 8:
                break;
            default:
                return false;
        }
        calls.add(call);
        reply.writeNoException();
        if (code == 5) {
            reply.writeStrongBinder(adObject);
        } else if (code == 8) {
            reply.writeString(adUnitId);
        }
        return true;
    }
}
