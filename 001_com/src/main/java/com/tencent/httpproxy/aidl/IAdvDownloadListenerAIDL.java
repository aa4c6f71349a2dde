/*
 * Defines a Binder interface with one callback, onAllAdvDownloadFinish, identified by a fixed
 * descriptor string. Stub is the receiving side: onTransact checks the interface token and then
 * calls the implementation. Proxy is the calling side: it writes the token, sends the transaction
 * with flags 0 so the caller waits for the reply, and rethrows any exception written into that
 * reply.
 */
package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAdvDownloadListenerAIDL extends IInterface {
	public void onAllAdvDownloadFinish() throws RemoteException;

	public static abstract class Stub extends Binder implements
			IAdvDownloadListenerAIDL {

		private static final java.lang.String DESCRIPTOR = "com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL";
		static final int TRANSACTION_onAllAdvDownloadFinish = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder in the same process returns its local object
		 * directly, so no parceling happens. Any other binder is wrapped in a Proxy.
		 */
		public static IAdvDownloadListenerAIDL asInterface(android.os.IBinder obj) {
			if ((obj==null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin!=null)&&(iin instanceof IAdvDownloadListenerAIDL))) {
				return ((IAdvDownloadListenerAIDL)iin);
			}
			return new IAdvDownloadListenerAIDL.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean reVal = true;
			switch (code) {
			// Answers the framework's query for the interface descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
			}
				break;
			case TRANSACTION_onAllAdvDownloadFinish: {
				data.enforceInterface(DESCRIPTOR);
				this.onAllAdvDownloadFinish();
				reply.writeNoException();
			}
				break;
			default: {
				// Unknown codes go to Binder's default handling.
				reVal = super.onTransact(code, data, reply, flags);
			}
				break;
			}
			return reVal;
		}
		private static class Proxy implements IAdvDownloadListenerAIDL {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void onAllAdvDownloadFinish() throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_onAllAdvDownloadFinish, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
