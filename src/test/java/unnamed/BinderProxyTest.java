package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
    private final AppOpenAdServiceStandIn remote = new AppOpenAdServiceStandIn("unit-1");
    private final AppOpenAdProxy proxy = new AppOpenAdProxy(remote);

    @Test
    public void callsReachTheRemoteWithTheirArguments() {
        Binder wrapper = new Binder();
        Binder callback = new Binder();
        proxy.setEnabled(true);
        proxy.setEnabled(false);
        proxy.loadAd(() -> wrapper, () -> callback);
        // Both setEnabled calls share a first entry and differ only in the flag, with true
        // arriving as 1 and false as 0. loadAd passes on the binders that its suppliers return,
        // not the suppliers themselves.
        assertEquals(List.of(List.of(6, 1), List.of(6, 0), List.of(4, wrapper, callback)), remote.calls);
        assertEquals("unit-1", proxy.getAdUnitId());
        AdObject adObject = proxy.getAdObject();
        // The proxy wraps the remote's ad binder, so asBinder gives back that very instance.
        assertSame(remote.adObject, adObject.asBinder());
    }

    @Test
    public void remoteFailureIsUnchecked() {
        AppOpenAdProxy failing = new AppOpenAdProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new RemoteException("gone");
            }
        });
        // The checked RemoteException comes back wrapped in an unchecked one, so callers of
        // getAdUnitId need no throws clause.
        RuntimeException e = assertThrows(RuntimeException.class, failing::getAdUnitId);
        assertTrue(e.getCause() instanceof RemoteException);
    }

    @Test
    public void readNullableParcelable() {
        Parcelable.Creator<String> creator = new Parcelable.Creator<String>() {
            @Override
            public String createFromParcel(Parcel source) {
                return source.readString();
            }

            @Override
            public String[] newArray(int size) {
                return new String[size];
            }
        };
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        parcel.writeString("value");
        parcel.writeInt(0);
        // Writing leaves the position at the end, so the parcel is rewound first. The two reads
        // then consume the flag-1 value and the flag-0 null, in that order.
        parcel.setDataPosition(0);
        assertEquals("value", ApiUtils.readNullableParcelable(parcel, creator));
        assertNull(ApiUtils.readNullableParcelable(parcel, creator));
        parcel.recycle();
    }
}
