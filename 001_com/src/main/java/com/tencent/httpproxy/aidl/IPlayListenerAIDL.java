package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * A play's events and the player's position, passed between the app and the download service.
 */
public interface IPlayListenerAIDL extends IInterface {
	public void onPlayProgress(long total, long buffLength) throws RemoteException;

	public void onPlayInfoData(int clipNo, String format, String playInfo) throws RemoteException;

	public void onPlayInfoError(int clipNo, String vid, String errMsg) throws RemoteException;

	public void onPlayError(int clipNo, int errType, String errCode) throws RemoteException;

	public void onCurrentPlayClipDownLoadFinish(int clipNo, int clipNum) throws RemoteException;

	public void onCurrentPlayClipConnectFailed(int clipNo) throws RemoteException;

	public void onCurrentPlayClipConnectSuccess(int clipNo) throws RemoteException;

	public void onCurrentVideoAllDownloadFinish(int clipNo) throws RemoteException;

	public void onLoopVideoStartPlay(String vid) throws RemoteException;

	public void onLoopAdvStartPlay(String adv) throws RemoteException;

	public void onPlayByUrlError(String url, String error) throws RemoteException;

	public void onPlayRequestError(String url, int errorCode) throws RemoteException;

	public void onPlayCallback(int type, List params) throws RemoteException;

	public void onCurrentPlayCDNURLCallBack(int clipNo, String fullUrl) throws RemoteException;

	public long getPlayerBufferLength() throws RemoteException;

	public long getCurrentPosition() throws RemoteException;

	public int getCurrentPlayClipNo() throws RemoteException;

	public String getPlayInfo(int clipNo) throws RemoteException;

	public long getAdvRemainTime() throws RemoteException;

	public static abstract class Stub extends Binder implements IPlayListenerAIDL {

		private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPlayListenerAIDL";

		static final int TRANSACTION_onPlayProgress = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onPlayInfoData = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onPlayInfoError = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onPlayError = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onCurrentPlayClipDownLoadFinish = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onCurrentPlayClipConnectFailed = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_onCurrentPlayClipConnectSuccess = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_onCurrentVideoAllDownloadFinish = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_onLoopVideoStartPlay = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_onLoopAdvStartPlay = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_onPlayByUrlError = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_onPlayRequestError = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_onPlayCallback = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_onCurrentPlayCDNURLCallBack = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_getPlayerBufferLength = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_getCurrentPlayClipNo = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_getPlayInfo = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_getAdvRemainTime = IBinder.FIRST_CALL_TRANSACTION + 18;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The local object when caller and callee share a process, else a Proxy over the binder.
		 */
		public static IPlayListenerAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPlayListenerAIDL) {
				return (IPlayListenerAIDL) iin;
			}
			return new IPlayListenerAIDL.Stub.Proxy(obj);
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
			case TRANSACTION_onPlayProgress: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayProgress(data.readLong(), data.readLong());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayInfoData: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayInfoData(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayInfoError: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayInfoError(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayError: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayError(data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCurrentPlayClipDownLoadFinish: {
				data.enforceInterface(DESCRIPTOR);
				this.onCurrentPlayClipDownLoadFinish(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCurrentPlayClipConnectFailed: {
				data.enforceInterface(DESCRIPTOR);
				this.onCurrentPlayClipConnectFailed(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCurrentPlayClipConnectSuccess: {
				data.enforceInterface(DESCRIPTOR);
				this.onCurrentPlayClipConnectSuccess(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCurrentVideoAllDownloadFinish: {
				data.enforceInterface(DESCRIPTOR);
				this.onCurrentVideoAllDownloadFinish(data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onLoopVideoStartPlay: {
				data.enforceInterface(DESCRIPTOR);
				this.onLoopVideoStartPlay(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onLoopAdvStartPlay: {
				data.enforceInterface(DESCRIPTOR);
				this.onLoopAdvStartPlay(data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayByUrlError: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayByUrlError(data.readString(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayRequestError: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayRequestError(data.readString(), data.readInt());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onPlayCallback: {
				data.enforceInterface(DESCRIPTOR);
				this.onPlayCallback(data.readInt(), data.readArrayList(getClass().getClassLoader()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_onCurrentPlayCDNURLCallBack: {
				data.enforceInterface(DESCRIPTOR);
				this.onCurrentPlayCDNURLCallBack(data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getPlayerBufferLength: {
				data.enforceInterface(DESCRIPTOR);
				long _result = this.getPlayerBufferLength();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_getCurrentPosition: {
				data.enforceInterface(DESCRIPTOR);
				long _result = this.getCurrentPosition();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			case TRANSACTION_getCurrentPlayClipNo: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getCurrentPlayClipNo();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getPlayInfo: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getPlayInfo(data.readInt());
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getAdvRemainTime: {
				data.enforceInterface(DESCRIPTOR);
				long _result = this.getAdvRemainTime();
				reply.writeNoException();
				reply.writeLong(_result);
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IPlayListenerAIDL {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void onPlayProgress(long total, long buffLength) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeLong(total);
					_data.writeLong(buffLength);
					mRemote.transact(Stub.TRANSACTION_onPlayProgress, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayInfoData(int clipNo, String format, String playInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					_data.writeString(format);
					_data.writeString(playInfo);
					mRemote.transact(Stub.TRANSACTION_onPlayInfoData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayInfoError(int clipNo, String vid, String errMsg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					_data.writeString(vid);
					_data.writeString(errMsg);
					mRemote.transact(Stub.TRANSACTION_onPlayInfoError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayError(int clipNo, int errType, String errCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					_data.writeInt(errType);
					_data.writeString(errCode);
					mRemote.transact(Stub.TRANSACTION_onPlayError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCurrentPlayClipDownLoadFinish(int clipNo, int clipNum) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					_data.writeInt(clipNum);
					mRemote.transact(Stub.TRANSACTION_onCurrentPlayClipDownLoadFinish, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCurrentPlayClipConnectFailed(int clipNo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					mRemote.transact(Stub.TRANSACTION_onCurrentPlayClipConnectFailed, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCurrentPlayClipConnectSuccess(int clipNo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					mRemote.transact(Stub.TRANSACTION_onCurrentPlayClipConnectSuccess, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCurrentVideoAllDownloadFinish(int clipNo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					mRemote.transact(Stub.TRANSACTION_onCurrentVideoAllDownloadFinish, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onLoopVideoStartPlay(String vid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(vid);
					mRemote.transact(Stub.TRANSACTION_onLoopVideoStartPlay, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onLoopAdvStartPlay(String adv) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(adv);
					mRemote.transact(Stub.TRANSACTION_onLoopAdvStartPlay, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayByUrlError(String url, String error) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					_data.writeString(error);
					mRemote.transact(Stub.TRANSACTION_onPlayByUrlError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayRequestError(String url, int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(url);
					_data.writeInt(errorCode);
					mRemote.transact(Stub.TRANSACTION_onPlayRequestError, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onPlayCallback(int type, List params) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					_data.writeList(params);
					mRemote.transact(Stub.TRANSACTION_onPlayCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onCurrentPlayCDNURLCallBack(int clipNo, String fullUrl) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					_data.writeString(fullUrl);
					mRemote.transact(Stub.TRANSACTION_onCurrentPlayCDNURLCallBack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getPlayerBufferLength() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getPlayerBufferLength, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getCurrentPosition() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getCurrentPlayClipNo() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getCurrentPlayClipNo, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getPlayInfo(int clipNo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(clipNo);
					mRemote.transact(Stub.TRANSACTION_getPlayInfo, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long getAdvRemainTime() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAdvRemainTime, _data, _reply, 0);
					_reply.readException();
					return _reply.readLong();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
