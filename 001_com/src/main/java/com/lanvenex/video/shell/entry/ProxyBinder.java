/*
 * Binder that stands in for a real binder handed over later: queryLocalInterface answers at once
 * (null until an implementation is set), while every incoming transaction waits on this object's
 * monitor until setImpl runs and is then forwarded to that implementation.
 */
package com.lanvenex.video.shell.entry;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 代理 Binder：在设置实际实现{@link #impl}之前，所有调用都会阻塞等待
 */
public class ProxyBinder extends Binder {

    private IBinder impl;
    private boolean ready;

    public ProxyBinder() {
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return impl == null ? null : impl.queryLocalInterface(descriptor);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        synchronized (this) {
            // The loop re-checks ready after every wakeup, so an interrupt does not end the wait.
            while (!ready) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        // If setImpl was given null, the released transactions report false.
        return impl != null && impl.transact(code, data, reply, flags);
    }

    public void setImpl(IBinder binder) throws RemoteException {
        synchronized (this) {
            this.impl = binder;
            if (binder != null) {
                String descriptor = binder.getInterfaceDescriptor();
                attachInterface(binder.queryLocalInterface(descriptor), descriptor);
            }
            ready = true;
            notifyAll();
        }
    }
}
