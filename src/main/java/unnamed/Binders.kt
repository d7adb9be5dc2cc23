/*
 * Declares the binder interfaces of a remote app-open ad. Two helpers go with them: one writes an
 * interface into a Parcel as its binder, and one turns a received binder back into an AdObject.
 */
package unnamed

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/** A remote app-open ad, reached through AppOpenAdProxy. */
interface AppOpenAdInterface : IInterface {
    fun loadAd(objectWrapper: ObjectWrapper?, appOpenAdCallback: AppOpenAdCallback?)
    fun setEnabled(enabled: Boolean)
    fun setAdOptions(adRequestParcel: AdRequestParcel?)
    fun getAdObject(): AdObject?
    fun getAdUnitId(): String?
}

interface ObjectWrapper : IInterface
interface AppOpenAdCallback : IInterface
interface AdRequestParcel : IInterface
interface AdObject : IInterface

object ParcelUtil {
    /** Writes the interface's binder, or null for a null interface. */
    @JvmStatic
    fun writeInterface(parcel: Parcel, iinterface: IInterface?) {
        parcel.writeStrongBinder(iinterface?.asBinder())
    }
}

object InterfaceFactory {
    /** The binder's local AdObject when it lives in this process, else a proxy for it. */
    @JvmStatic
    fun asInterface(binder: IBinder?): AdObject? {
        if (binder == null) return null
        val descriptor = binder.interfaceDescriptor
        // The binder is wrapped in a new ServiceProxy in three cases: it has no descriptor, it has
        // no local interface, or its local interface is not an AdObject.
        return descriptor?.let { binder.queryLocalInterface(it) } as? AdObject ?: ServiceProxy(binder, descriptor, 1)
    }
}
