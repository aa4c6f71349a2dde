/*
 * Defines the callback through which a login result is pushed back, either as raw bytes or as a
 * message string, using the same Stub/Proxy scheme as ISmartManager. The receiving side subclasses
 * Stub and implements both methods. The holder of the callback, typically after ISmartManager's
 * onTransact rebuilt it with asInterface, calls through a Proxy that sends one blocking
 * transaction per call.
 */
package com.jd.smartservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LoginCallBack extends IInterface {
   void onLoginData(byte[] data) throws RemoteException;
   void onLoginMessage(String message) throws RemoteException;

   /**
    * Concrete subclasses must supply asBinder as well as the two callback methods.
    */
   abstract class Stub extends Binder implements LoginCallBack {
      private static final String DESCRIPTOR = "com.jd.smartservice.LoginCallBack";
      /**
       * These codes are package-visible; the literals in onTransact must stay equal to them.
       */
      static final int TRANSACTION_onLoginData = 1;
      static final int TRANSACTION_onLoginMessage = 2;

      public Stub() {
         attachInterface(this, DESCRIPTOR);
      }

      public static LoginCallBack asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // Returns the local Stub in the same process, otherwise a Proxy around the remote binder;
         // a null binder stays null.
         IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (queryLocalInterface == null || !(queryLocalInterface instanceof LoginCallBack)) {
            return new Proxy(binder);
         }
         return (LoginCallBack) queryLocalInterface;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case 1:
               data.enforceInterface(DESCRIPTOR);
               // createByteArray is the counterpart of writeByteArray in the Proxy, and it yields
               // null when the sender wrote a null array.
               onLoginData(data.createByteArray());
               reply.writeNoException();
               return true;
            case 2:
               data.enforceInterface(DESCRIPTOR);
               onLoginMessage(data.readString());
               reply.writeNoException();
               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      private static class Proxy implements LoginCallBack {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public void onLoginData(byte[] data) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               // Paired with createByteArray in case 1 of onTransact, so both sides must keep
               // using the array form.
               obtain.writeByteArray(data);
               remote.transact(TRANSACTION_onLoginData, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void onLoginMessage(String message) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(message);
               remote.transact(TRANSACTION_onLoginMessage, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }
      }
   }
}
