/*
 * Defines a Binder IPC contract of six calls that take login and network callbacks, with the
 * Stub/Proxy pair that carries them between processes. A client gets an ISmartManager from
 * asInterface. In the service's own process that is the Stub subclass itself; elsewhere it is a
 * Proxy that writes the interface token and arguments into a Parcel and calls transact with a
 * code. On the service side onTransact checks the token, reads the arguments back in the same
 * order, calls the matching abstract method and writes an empty success reply. Callback arguments
 * travel as binders and are rebuilt through their own Stub.asInterface.
 */
package com.jd.smartservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmartManager extends IInterface {
   void loginWithType(int type, LoginCallBack cb) throws RemoteException;
   void registerLoginCallback(LoginCallBack cb) throws RemoteException;
   void loginWithCallbacks(String url, LoginCallBack loginCb, NetworkCallback netCb) throws RemoteException;
   void requestNetwork(String url, NetworkCallback cb) throws RemoteException;
   void queryNetwork(String url, NetworkCallback cb) throws RemoteException;
   void subscribeNetwork(String url, NetworkCallback cb) throws RemoteException;

   /**
    * Concrete subclasses must implement the six methods and also asBinder, which neither Binder
    * nor this class supplies.
    */
   abstract class Stub extends Binder implements ISmartManager {
      /**
       * Every Proxy call writes this token and onTransact checks it with enforceInterface, which
       * throws on a mismatch, so both sides must use this exact string.
       */
      private static final String DESCRIPTOR = "com.jd.smartservice.ISmartManager";
      /**
       * The codes are not numbered in declaration order, and onTransact matches them by literal
       * value. Changing a constant without changing its case label sends calls to the wrong
       * method.
       */
      private static final int TRANSACTION_loginWithCallbacks = 3;
      private static final int TRANSACTION_loginWithType = 2;
      private static final int TRANSACTION_queryNetwork = 5;
      private static final int TRANSACTION_registerLoginCallback = 1;
      private static final int TRANSACTION_requestNetwork = 4;
      private static final int TRANSACTION_subscribeNetwork = 6;

      public Stub() {
         // Registering this object as the local interface for DESCRIPTOR is what lets
         // queryLocalInterface in asInterface find it within the same process.
         attachInterface(this, DESCRIPTOR);
      }

      public static ISmartManager asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         }
         // A binder living in this process returns the attached Stub, so calls skip marshalling.
         // Any other binder, or one whose local interface is some other type, is wrapped in a
         // Proxy.
         IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
         if (queryLocalInterface == null || !(queryLocalInterface instanceof ISmartManager)) {
            return new Proxy(binder);
         }
         return (ISmartManager) queryLocalInterface;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Each case reads fields in exactly the order the matching Proxy method writes them; any
         // mismatch misreads the Parcel.
         switch (code) {
            case 1:
               data.enforceInterface(DESCRIPTOR);
               // A Proxy sends a null callback as a null binder, and it comes back as null here
               // because asInterface returns null for it.
               registerLoginCallback(LoginCallBack.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case 2:
               data.enforceInterface(DESCRIPTOR);
               loginWithType(data.readInt(), LoginCallBack.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case 3:
               data.enforceInterface(DESCRIPTOR);
               // The string is read first, then the login binder, then the network binder,
               // mirroring loginWithCallbacks in Proxy.
               loginWithCallbacks(
                  data.readString(), 
                  LoginCallBack.Stub.asInterface(data.readStrongBinder()), 
                  NetworkCallback.Stub.asInterface(data.readStrongBinder())
               );
               reply.writeNoException();
               return true;
            case 4:
               data.enforceInterface(DESCRIPTOR);
               requestNetwork(
                  data.readString(), 
                  NetworkCallback.Stub.asInterface(data.readStrongBinder())
               );
               reply.writeNoException();
               return true;
            case 5:
               data.enforceInterface(DESCRIPTOR);
               queryNetwork(
                  data.readString(), 
                  NetworkCallback.Stub.asInterface(data.readStrongBinder())
               );
               reply.writeNoException();
               return true;
            case 6:
               data.enforceInterface(DESCRIPTOR);
               subscribeNetwork(
                  data.readString(), 
                  NetworkCallback.Stub.asInterface(data.readStrongBinder())
               );
               reply.writeNoException();
               return true;
            // Answers the framework's descriptor query without checking an interface token.
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            default:
               // Unknown codes fall through to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Client-side implementation used when the service is in another process. It keeps only the
       * remote binder and turns each call into one transaction.
       */
      private static class Proxy implements ISmartManager {
         private IBinder remote;

         Proxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override
         public void registerLoginCallback(LoginCallBack cb) throws RemoteException {
            // Every Proxy method follows the same steps. It obtains request and reply Parcels,
            // then writes the token and then the arguments. It transacts with flags 0, so the
            // caller waits for the reply, and lets readException throw any exception the reply
            // reports. It recycles both Parcels in finally, even when transact throws.
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               // A null callback is sent as a null binder.
               obtain.writeStrongBinder(cb != null ? cb.asBinder() : null);
               remote.transact(TRANSACTION_registerLoginCallback, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void loginWithType(int type, LoginCallBack cb) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               // The int goes before the binder, matching the read order in case 2 of onTransact.
               obtain.writeInt(type);
               obtain.writeStrongBinder(cb != null ? cb.asBinder() : null);
               remote.transact(TRANSACTION_loginWithType, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void loginWithCallbacks(String url, LoginCallBack loginCb, NetworkCallback netCb) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(url);
               // The login binder is written before the network binder; case 3 reads them in that
               // order.
               obtain.writeStrongBinder(loginCb != null ? loginCb.asBinder() : null);
               obtain.writeStrongBinder(netCb != null ? netCb.asBinder() : null);
               remote.transact(TRANSACTION_loginWithCallbacks, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void requestNetwork(String url, NetworkCallback cb) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(url);
               obtain.writeStrongBinder(cb != null ? cb.asBinder() : null);
               remote.transact(TRANSACTION_requestNetwork, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void queryNetwork(String url, NetworkCallback cb) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(url);
               obtain.writeStrongBinder(cb != null ? cb.asBinder() : null);
               remote.transact(TRANSACTION_queryNetwork, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }

         @Override
         public void subscribeNetwork(String url, NetworkCallback cb) throws RemoteException {
            Parcel obtain = Parcel.obtain();
            Parcel obtain2 = Parcel.obtain();
            try {
               obtain.writeInterfaceToken(DESCRIPTOR);
               obtain.writeString(url);
               obtain.writeStrongBinder(cb != null ? cb.asBinder() : null);
               remote.transact(TRANSACTION_subscribeNetwork, obtain, obtain2, 0);
               obtain2.readException();
            } finally {
               obtain2.recycle();
               obtain.recycle();
            }
         }
      }
   }
}
