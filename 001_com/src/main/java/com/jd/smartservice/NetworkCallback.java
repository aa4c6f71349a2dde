/*
 * Defines a one-method callback that carries a network result string back across processes, and is
 * passed as the callback argument of ISmartManager's network and login calls. Unlike the other two
 * Stubs, this Stub returns itself from asBinder, so a subclass only has to implement
 * onNetworkResult.
 */
package com.jd.smartservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetworkCallback extends IInterface {
   void onNetworkResult(String result) throws RemoteException;

   abstract class Stub extends Binder implements NetworkCallback {
      private static final String DESCRIPTOR = "com.jd.smartservice.NetworkCallback";
      static final int TRANSACTION_onNetworkResult = 1;

      public Stub() {
         attachInterface(this, DESCRIPTOR);
      }

      public static NetworkCallback asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (queryLocalInterface == null || !(queryLocalInterface instanceof NetworkCallback)) {
            return new Proxy(binder);
         }
         return (NetworkCallback) queryLocalInterface;
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case 1:
               data.enforceInterface(DESCRIPTOR);
               // A null string written by the Proxy arrives here as null.
               onNetworkResult(data.readString());
               reply.writeNoException();
               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements NetworkCallback {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public void onNetworkResult(String result) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(result);
               remote.transact(TRANSACTION_onNetworkResult, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }
      }
   }
}
