package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app's utilities (log, guid, versions, platform) as the download service reads them across processes.
 */
public interface IUtilsAIDL extends IInterface {
	public void printLog(String fileName, int line, int level, String tag, String msg) throws RemoteException;

	public boolean isAuthorized() throws RemoteException;

	public String getStaGuid() throws RemoteException;

	public String getPlayerVersion() throws RemoteException;

	public String getPlatfrom() throws RemoteException;

	public String getOnlineSdtfrom() throws RemoteException;

	public String getHostConfig() throws RemoteException;

	public int getEncryptVer() throws RemoteException;

	public int getDownloadType() throws RemoteException;

	public int getOTTFlag() throws RemoteException;

	public String getAppVer() throws RemoteException;

	public static abstract class Stub extends Binder implements IUtilsAIDL {

		private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IUtilsAIDL";

		static final int TRANSACTION_printLog = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_isAuthorized = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getStaGuid = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getPlayerVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getPlatfrom = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getOnlineSdtfrom = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getHostConfig = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getEncryptVer = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getDownloadType = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_getOTTFlag = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_getAppVer = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when caller and callee share a process, else a Proxy over the binder.
		 */
		public static IUtilsAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IUtilsAIDL) {
				return (IUtilsAIDL) iin;
			}
			return new IUtilsAIDL.Stub.Proxy(obj);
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
			case TRANSACTION_printLog: {
				data.enforceInterface(DESCRIPTOR);
				this.printLog(data.readString(), data.readInt(), data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthorized: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isAuthorized();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getStaGuid: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getStaGuid();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getPlayerVersion: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getPlayerVersion();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getPlatfrom: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getPlatfrom();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getOnlineSdtfrom: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getOnlineSdtfrom();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getHostConfig: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getHostConfig();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getEncryptVer: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getEncryptVer();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getDownloadType: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getDownloadType();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getOTTFlag: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getOTTFlag();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getAppVer: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getAppVer();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IUtilsAIDL {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void printLog(String fileName, int line, int level, String tag, String msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileName);
					_data.writeInt(line);
					_data.writeInt(level);
					_data.writeString(tag);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_printLog, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isAuthorized() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAuthorized, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getStaGuid() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getStaGuid, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getPlayerVersion() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPlayerVersion, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getPlatfrom() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPlatfrom, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getOnlineSdtfrom() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getOnlineSdtfrom, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getHostConfig() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getHostConfig, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getEncryptVer() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getEncryptVer, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getDownloadType() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getDownloadType, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getOTTFlag() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getOTTFlag, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getAppVer() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAppVer, _data, _reply, 0);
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
