package com.tencent.qmethod.pandoraex.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder and Parcel calls made through the privacy monitor; each is passed through to the platform.
 */
public class OaidMonitor {

    public static boolean binderTransact(IBinder binder, int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return binder.transact(code, data, reply, flags);
    }

    public static void writeParcelToken(Parcel parcel, String interfaceName) {
        parcel.writeInterfaceToken(interfaceName);
    }

    public static void parcelRecycle(Parcel parcel) {
        parcel.recycle();
    }
}
