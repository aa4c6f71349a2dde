package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A play's time costs (sync, vinfo, key, m3u8 and per-port connection times) read from the download service.
 */
public interface ITimecostReportAIDL extends IInterface {
	public int syncTime() throws RemoteException;

	public int getvinfo() throws RemoteException;

	public int getkey() throws RemoteException;

	public int getM3U8() throws RemoteException;

	public int getDNSTime(int port) throws RemoteException;

	public int getConnectTime(int port) throws RemoteException;

	public int getDataRecvTime(int port) throws RemoteException;

	public int getTS(int port) throws RemoteException;

	public int getErrorCode(int port) throws RemoteException;

	public String getPlayURL() throws RemoteException;

	public String getCDNID() throws RemoteException;

	public static abstract class Stub extends Binder implements ITimecostReportAIDL {

		private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.ITimecostReportAIDL";

		static final int TRANSACTION_syncTime = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getvinfo = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getkey = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getM3U8 = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getDNSTime = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getConnectTime = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getDataRecvTime = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getTS = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getErrorCode = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getPlayURL = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getCDNID = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when caller and callee share a process, else a Proxy over the binder.
		 */
		public static ITimecostReportAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITimecostReportAIDL) {
				return (ITimecostReportAIDL) iin;
			}
			return new ITimecostReportAIDL.Stub.Proxy(obj);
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
			case TRANSACTION_syncTime: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.syncTime();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getvinfo: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getvinfo();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getkey: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getkey();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getM3U8: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getM3U8();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDNSTime: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getDNSTime(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getConnectTime: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getConnectTime(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDataRecvTime: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getDataRecvTime(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getTS: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getTS(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getErrorCode: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getErrorCode(data.readInt());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getPlayURL: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getPlayURL();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getCDNID: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getCDNID();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ITimecostReportAIDL {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int syncTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_syncTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getvinfo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getvinfo, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getkey() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getkey, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getM3U8() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getM3U8, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getDNSTime(int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_getDNSTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getConnectTime(int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_getConnectTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getDataRecvTime(int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_getDataRecvTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getTS(int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_getTS, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getErrorCode(int port) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(port);
					mRemote.transact(Stub.TRANSACTION_getErrorCode, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getPlayURL() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPlayURL, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getCDNID() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCDNID, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
