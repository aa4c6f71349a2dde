package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The download service's answer to a prepare request.
 */
public interface IPrepareListenerAIDL extends IInterface {
	public void onPrepareOK(int playID) throws RemoteException;

	public void onPrepareError(int errorCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IPrepareListenerAIDL {

		private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPrepareListenerAIDL";

		static final int TRANSACTION_onPrepareOK = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onPrepareError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when caller and callee share a process, else a Proxy over the binder.
		 */
		public static IPrepareListenerAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPrepareListenerAIDL) {
				return (IPrepareListenerAIDL) iin;
			}
			return new IPrepareListenerAIDL.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onPrepareOK: {
				data.enforceInterface(DESCRIPTOR);
				this.onPrepareOK(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPrepareError: {
				data.enforceInterface(DESCRIPTOR);
				this.onPrepareError(data.readInt());
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IPrepareListenerAIDL {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onPrepareOK(int playID) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(playID);
					mRemote.transact(Stub.TRANSACTION_onPrepareOK, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPrepareError(int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					mRemote.transact(Stub.TRANSACTION_onPrepareError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
