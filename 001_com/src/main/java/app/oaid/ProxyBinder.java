/*
 * Binder that can be handed out before the real remote binder exists. Incoming transactions block
 * on this object's monitor until setRemoteBinder runs, then forward to the remote through
 * OaidMonitor.binderTransact. setRemoteBinder also attaches the remote's local interface under its
 * descriptor.
 */
package app.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public class ProxyBinder extends Binder {
    private IBinder remoteBinder;
    private boolean remoteReady = false;

    public ProxyBinder() {
        super();
    }

    public void setRemoteBinder(IBinder binder) throws RemoteException {
        synchronized (this) {
            this.remoteBinder = binder;

            // A null binder still marks the proxy ready, which releases waiting transactions and
            // makes them return false.
            if (binder != null) {
                String descriptor = binder.getInterfaceDescriptor();
                IInterface localInterface = binder.queryLocalInterface(descriptor);
                this.attachInterface(localInterface, descriptor);
            }

            this.remoteReady = true;
            this.notifyAll();
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 等待远程Binder设置完成后再转发调用
        synchronized (this) {
            // The loop re-checks the flag after each wakeup; interrupts are swallowed, so the
            // thread keeps waiting.
            while (!this.remoteReady) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        IBinder binder = this.remoteBinder;
        return binder != null && OaidMonitor.binderTransact(binder, code, data, reply, flags);
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        // This method reads the field without taking the lock.
        IBinder binder = this.remoteBinder;
        return binder == null ? null : binder.queryLocalInterface(descriptor);
    }
}
