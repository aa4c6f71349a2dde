/*
 * Stores an AIDL-style interface in a Bundle under a key and gets it back as a typed interface. On
 * API level 18 and above the raw IBinder goes in through putBinder and getBinder. Below that it is
 * wrapped in this Parcelable, which writes only the strong binder. Reading back turns the binder
 * into the caller's interface type by reflectively calling the static converter on the interface's
 * nested stub class.
 */
package com.lanvenex.component.ipc;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.ReflectUtils;

class BinderValue implements Parcelable {
    private IBinder mBinder;

    BinderValue(IInterface iface) {
        mBinder = iface.asBinder();
    }

    public static <T> T getIInterfaceFromBundle(Bundle bundle, String key, Class<T> iffClass) {
        T ret = null;
        if (Build.VERSION.SDK_INT >= 18) {
            ret = asInterface(bundle.getBinder(key), iffClass);
        } else {
            // getParcelable needs a class loader that can find this class, and one is set here
            // only if the bundle had none.
            if (bundle.getClassLoader() == null) {
                bundle.setClassLoader(BinderValue.class.getClassLoader());
            }
            BinderValue binderValue = bundle.getParcelable(key);
            if (binderValue != null) {
                ret = binderValue.asInterface(iffClass);
            }
        }
        return ret;
    }

    public static void putIInterfaceToBundle(Bundle bundle, String key, IInterface val) {
        // A null interface writes nothing, so a later get on this key yields null on either path.
        if (val == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            bundle.putBinder(key, val.asBinder());
        } else {
            bundle.putParcelable(key, new BinderValue(val));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IBinder asBinder() {
        return mBinder;
    }

    public <T> T asInterface(Class<T> cls) {
        return asInterface(mBinder, cls);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(mBinder);
    }

    public static <T> T asInterface(IBinder binder, Class<T> cls) {
        Object ret = null;
        if (binder == null) {
            return null;
        }
        Class<?> stubClass;
        try {
            // For IIPCCall this resolves IIPCCall$Stub, whose static asInterface returns the local
            // object in the same process or a proxy otherwise.
            stubClass = Class.forName(cls.getName() + "$Stub");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            stubClass = null;
        }
        // fall back to the shrunk stub class and method names
        boolean shrunkStub = false;
        if (stubClass == null) {
            try {
                stubClass = Class.forName(cls.getName() + "$a");
                shrunkStub = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (stubClass != null) {
            ret = ReflectUtils.invokeStaticMethod(stubClass, shrunkStub ? "a" : "asInterface",
                    new Class[]{IBinder.class}, new Object[]{binder});
        } else {
            // With neither nested class found, the result is null and only this log line tells
            // why.
            ALog.e("RPCObjectTransform", "can not asInterface for binder object: " + cls + ", please keep this class");
        }
        return (T) ret;
    }

    /**
     * Rebuilds the wrapper from the binder written by writeToParcel, the only field in the parcel.
     */
    public static final Creator<BinderValue> CREATOR = new Creator<BinderValue>() {
        @Override
        public BinderValue createFromParcel(Parcel source) {
            return new BinderValue(source);
        }

        @Override
        public BinderValue[] newArray(int size) {
            return new BinderValue[size];
        }
    };

    BinderValue(Parcel in) {
        mBinder = in.readStrongBinder();
    }
}
