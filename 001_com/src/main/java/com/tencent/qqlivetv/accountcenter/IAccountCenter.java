/*
 * Defines the Binder contract for the account service: read an app's AccountInfo, update or log
 * out an account, and read a property by integer key. Stub is the receiving side; it unpacks each
 * call in onTransact and invokes the matching method on the implementation. Proxy is the calling
 * side; it packs arguments into a Parcel, sends them with the call code and unpacks the reply.
 * Both sides must agree on the descriptor string, the call codes and the order of every value
 * written, since a Parcel carries no names.
 */
package com.tencent.qqlivetv.accountcenter;

import android.os.Parcel;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IAccountCenter extends android.os.IInterface {
    abstract static class Stub extends android.os.Binder implements IAccountCenter {
        /**
         * onTransact's enforceInterface checks the incoming token against this string before any
         * argument is read, and Proxy sends it ahead of the arguments.
         */
        private static final String DESCRIPTOR = "com.tencent.qqlivetv.accountcenter.IAccountCenter";

        public Stub() {
            // Registers this object under the descriptor so asInterface in the same process can
            // find it without a proxy.
            this.attachInterface( this, DESCRIPTOR );
        }

        /**
         * Returns the local object directly when the binder lives in this process and otherwise
         * wraps it in a Proxy; a null binder gives null.
         */
        public static IAccountCenter asInterface( android.os.IBinder obj ) {
            if ( ( obj == null ) ) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface( DESCRIPTOR );
            if ( ( ( iin != null ) && ( iin instanceof IAccountCenter ) ) ) {
                return ( ( IAccountCenter ) iin );
            }
            return new IAccountCenter.Stub.Proxy( obj );
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact( int code, android.os.Parcel data, android.os.Parcel reply, int flags )
                throws android.os.RemoteException {
            switch ( code ) {
                // Answers the framework's standard descriptor query.
                case INTERFACE_TRANSACTION: {
                    reply.writeString( DESCRIPTOR );
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface( DESCRIPTOR );
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.logout( _arg0 );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateAccount: {
                    data.enforceInterface( DESCRIPTOR );
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    this.updateAccount( _arg0, _arg1, _arg2 );
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAccountInfo: {
                    data.enforceInterface( DESCRIPTOR );
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.tencent.qqlivetv.accountcenter.AccountInfo _result = this.getAccountInfo( _arg0 );
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether an AccountInfo follows; Proxy.getAccountInfo
                    // reads this flag before deciding to parse.
                    if ( ( _result != null ) ) {
                        reply.writeInt( 1 );
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, though
                        // AccountInfo.writeToParcel does not read its flags.
                        _result.writeToParcel( reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE );
                    } else {
                        reply.writeInt( 0 );
                    }
                    return true;
                }
                case TRANSACTION_getAccountProperty: {
                    data.enforceInterface( DESCRIPTOR );
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _result = this.getAccountProperty( _arg0 );
                    reply.writeNoException();
                    reply.writeString( _result );
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact( code, data, reply, flags );
        }

        /**
         * Used when the service lives in another process; each method obtains two Parcels, sends
         * one call and recycles both.
         */
        private static class Proxy implements IAccountCenter {
            private android.os.IBinder remote;

            Proxy( android.os.IBinder remote ) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void logout( java.lang.String appName ) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The descriptor token goes ahead of the argument, matching the order
                    // onTransact reads: the interface check first, then one string.
                    OaidMonitor.writeParcelToken( _data, DESCRIPTOR );
                    _data.writeString( appName );
                    OaidMonitor.binderTransact( remote, Stub.TRANSACTION_logout, _data, _reply, 0 );
                    // Rethrows an exception the remote side reported; otherwise the call
                    // completed.
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle( _reply );
                    OaidMonitor.parcelRecycle( _data );
                }
            }

            @Override
            public void updateAccount( java.lang.String appName, java.lang.String openId, java.lang.String accessToken )
                    throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken( _data, DESCRIPTOR );
                    _data.writeString( appName );
                    _data.writeString( openId );
                    _data.writeString( accessToken );
                    OaidMonitor.binderTransact( remote, Stub.TRANSACTION_updateAccount, _data, _reply, 0 );
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle( _reply );
                    OaidMonitor.parcelRecycle( _data );
                }
            }

            @Override
            public AccountInfo getAccountInfo( java.lang.String appName )
                    throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                AccountInfo _result;
                try {
                    OaidMonitor.writeParcelToken( _data, DESCRIPTOR );
                    _data.writeString( appName );
                    OaidMonitor.binderTransact( remote, Stub.TRANSACTION_getAccountInfo, _data, _reply, 0 );
                    _reply.readException();
                    // Zero means the service returned null, so no AccountInfo bytes follow.
                    if ( ( 0 != _reply.readInt() ) ) {
                        _result = AccountInfo.CREATOR.createFromParcel( _reply );
                    } else {
                        _result = null;
                    }
                } finally {
                    OaidMonitor.parcelRecycle( _reply );
                    OaidMonitor.parcelRecycle( _data );
                }
                return _result;
            }

            @Override
            public java.lang.String getAccountProperty( int key ) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    OaidMonitor.writeParcelToken( _data, DESCRIPTOR );
                    _data.writeInt( key );
                    OaidMonitor.binderTransact( remote, Stub.TRANSACTION_getAccountProperty, _data, _reply, 0 );
                    _reply.readException();
                    // May be null when the service returned null for this key.
                    _result = _reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle( _reply );
                    OaidMonitor.parcelRecycle( _data );
                }
                return _result;
            }
        }

        /**
         * Call codes are offsets from FIRST_CALL_TRANSACTION, so getAccountInfo is
         * FIRST_CALL_TRANSACTION + 2. Each number must match the service's copy of this interface,
         * and a new method needs a new unused offset rather than a renumbering.
         */
        static final int TRANSACTION_logout = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 0 );
        static final int TRANSACTION_updateAccount = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 1 );
        static final int TRANSACTION_getAccountInfo = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 2 );
        static final int TRANSACTION_getAccountProperty = ( android.os.IBinder.FIRST_CALL_TRANSACTION + 3 );
    }

    /**
     * May return null; the presence flag written in onTransact lets a null result cross the
     * Binder.
     */
    public AccountInfo getAccountInfo( java.lang.String appName ) throws android.os.RemoteException;

    public void updateAccount( java.lang.String appName, java.lang.String openId, java.lang.String accessToken ) throws android.os.RemoteException;

    public void logout( java.lang.String appName ) throws android.os.RemoteException;

    public java.lang.String getAccountProperty( int key ) throws android.os.RemoteException;
}
