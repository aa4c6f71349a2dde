/*
 * Binder IPC contract through which a caller fetches a listener's command names and its Business
 * as a binder, and delivers it a message together with the sending device. Stub.asInterface yields
 * the in-process object when there is one, and otherwise a new Proxy. Each Proxy method writes the
 * descriptor, marshals its arguments, transacts with its code and rethrows any remote exception,
 * while Stub.onTransact reads the same layout back and calls the implementer. Parcelable arguments
 * travel as an int presence flag followed by the object, so a null argument arrives as null. Proxy
 * parcels are handed to OaidMonitor.parcelRecycle in finally blocks.
 */
package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface ITransmissionEventAidl extends android.os.IInterface {

    /**
     * Either argument may arrive as null when the Proxy was given null.
     */
    void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo) throws android.os.RemoteException;

    /**
     * Crosses processes as a binder, so a remote caller gets a BusinessAidl proxy rather than a
     * copy.
     */
    BusinessAidl getBusiness() throws android.os.RemoteException;


    /**
     * A null array survives the trip, because writeStringArray and createStringArray both carry
     * null.
     */
    String[] cmdList() throws android.os.RemoteException;


    public static abstract class Stub extends android.os.Binder implements com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl {
        private static final java.lang.String DESCRIPTOR = "com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl";

        /**
         * Codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; both ends must use the same numbers,
         * or a call reaches the wrong case in onTransact.
         */
        static final int TRANSACTION_cmdList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getBusiness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onReceive = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder; a remote binder gets a new Proxy on every call, so
         * proxies for the same binder are distinct objects.
         */
        public static com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl))) {
                return ((com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl) iin);
            }
            return new com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // There are no arguments to read; the success header is written before the array,
                // which is the order Proxy.cmdList reads them in.
                case TRANSACTION_cmdList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String[] _result = this.cmdList();
                    reply.writeNoException();
                    reply.writeStringArray(_result);
                    return true;
                }
                case TRANSACTION_getBusiness: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.callback.BusinessAidl _result = this.getBusiness();
                    reply.writeNoException();
                    // A null Business is sent as a null binder, which
                    // BusinessAidl.Stub.asInterface on the Proxy side maps back to null.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    com.lanvenex.transmissionsdk.api.model.TmMessage _arg0;
                    // A nonzero flag means a TmMessage follows; zero stands for null, and no
                    // object bytes are read.
                    if ((0 != data.readInt())) {
                        _arg0 = com.lanvenex.transmissionsdk.api.model.TmMessage.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    com.lanvenex.transmissionsdk.api.model.DeviceInfo _arg1;
                    // The device is read second, after the message, matching the write order in
                    // Proxy.onReceive; swapping them would decode device fields from message
                    // bytes.
                    if ((0 != data.readInt())) {
                        _arg1 = com.lanvenex.transmissionsdk.api.model.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onReceive(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Other codes, including unknown ones, go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl {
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


            public java.lang.String[] cmdList() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String[] _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_cmdList, _data, _reply, 0);
                    _reply.readException();
                    // The array is read only after readException has returned, so a remote failure
                    // surfaces as an exception instead of a garbled result.
                    _result = _reply.createStringArray();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override


            public com.lanvenex.transmissionsdk.api.callback.BusinessAidl getBusiness() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.lanvenex.transmissionsdk.api.callback.BusinessAidl _result;
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getBusiness, _data, _reply, 0);
                    _reply.readException();
                    // Turns the returned binder back into an interface; in the same process this
                    // is the original object.
                    _result = com.lanvenex.transmissionsdk.api.callback.BusinessAidl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
                return _result;
            }

            @Override
            public void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
                    if ((tmMessage != null)) {
                        _data.writeInt(1);
                        // Flag 0 is used because the object is an argument, not a return value.
                        tmMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if ((deviceInfo != null)) {
                        _data.writeInt(1);
                        deviceInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call, so the caller blocks until the listener's
                    // onReceive returns in the other process.
                    OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    OaidMonitor.parcelRecycle(_reply);
                    OaidMonitor.parcelRecycle(_data);
                }
            }
        }
    }
}
