// Stand-in for the voice agent's AIDL callback IRemoteCallback: the agent app calls the TV app back
// through this binder with an action and its data.
package com.lanvenex.tvagent.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {

    Bundle onCallback(String action, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.lanvenex.tvagent.remote.IRemoteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
