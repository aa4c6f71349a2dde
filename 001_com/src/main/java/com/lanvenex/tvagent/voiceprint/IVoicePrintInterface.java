/*
 * Defines the binder service through which a client sets an enabled flag for a given asId and
 * registers or unregisters an IVoicePrintCallback to receive events. The service implements Stub,
 * and its onTransact decodes each call and runs the matching method. Proxy, which asInterface
 * returns for a remote binder, encodes each call and blocks until the service replies. The
 * callback travels as a binder, so the service receives a proxy through which it can later call
 * back into the client's process.
 */
package com.lanvenex.tvagent.voiceprint;

public interface IVoicePrintInterface extends android.os.IInterface
{
  void setEnabled(boolean enabled, String asId) throws android.os.RemoteException;
  void register(com.lanvenex.tvagent.voiceprint.IVoicePrintCallback callback) throws android.os.RemoteException;
  void unregister(com.lanvenex.tvagent.voiceprint.IVoicePrintCallback callback) throws android.os.RemoteException;
  /**
   * Implement setEnabled, register and unregister in the service; the binder handed to clients is
   * this object.
   */
  abstract class Stub extends android.os.Binder implements com.lanvenex.tvagent.voiceprint.IVoicePrintInterface
  {
    public Stub()
    {
      // Attaching the descriptor makes queryLocalInterface return this object, so asInterface
      // skips the proxy for callers in the same process.
      this.attachInterface(this, "com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
    }
    /**
     * Returns null for a null binder, the local object itself when it lives in this process, and
     * otherwise a proxy that marshals calls across processes (same form as IVoicePrintCallback.Stub).
     */
    public static com.lanvenex.tvagent.voiceprint.IVoicePrintInterface asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
      if (((iin!=null)&&(iin instanceof com.lanvenex.tvagent.voiceprint.IVoicePrintInterface))) {
        return ((com.lanvenex.tvagent.voiceprint.IVoicePrintInterface)iin);
      }
      return new com.lanvenex.tvagent.voiceprint.IVoicePrintInterface.Stub.Proxy(obj);
    }

    /**
     * Each case checks the descriptor, reads the arguments in the order Proxy wrote them and
     * writes the success marker only after the method returns.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          return true;
        }
        case TRANSACTION_setEnabled:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          boolean _arg0;
          // The boolean travels as an int, and any nonzero value reads as true; Proxy sends 1 or
          // 0.
          _arg0 = (0!=data.readInt());
          String asId;
          asId = data.readString();
          this.setEnabled(_arg0, asId);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_register:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          com.lanvenex.tvagent.voiceprint.IVoicePrintCallback _arg0;
          // readStrongBinder yields the client's callback binder, which asInterface wraps in an
          // IVoicePrintCallback proxy; a null binder from the client reaches register as null.
          _arg0 = com.lanvenex.tvagent.voiceprint.IVoicePrintCallback.Stub.asInterface(data.readStrongBinder());
          this.register(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregister:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          com.lanvenex.tvagent.voiceprint.IVoicePrintCallback _arg0;
          // asInterface builds a new proxy on each call, so the object unregister receives is not
          // the one register received; the asBinder() results are what the two calls share for the
          // same client callback.
          _arg0 = com.lanvenex.tvagent.voiceprint.IVoicePrintCallback.Stub.asInterface(data.readStrongBinder());
          this.unregister(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client-side stub made by asInterface; every call blocks until the remote side replies.
     */
    private static class Proxy implements com.lanvenex.tvagent.voiceprint.IVoicePrintInterface
    {
      /**
       * The remote service binder that every call is sent to.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      @Override public void setEnabled(boolean enabled, String asId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          // true is sent as 1 and false as 0, the form the Stub case reads back.
          _data.writeInt(((enabled)?(1):(0)));
          _data.writeString(asId);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_setEnabled, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void register(com.lanvenex.tvagent.voiceprint.IVoicePrintCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          // A null callback is sent as a null binder; otherwise its binder is sent, which for a
          // Stub subclass is the callback object itself.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_register, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void unregister(com.lanvenex.tvagent.voiceprint.IVoicePrintCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintInterface");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unregister, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in the order setEnabled, register, unregister;
     * client and service must agree on this numbering.
     */
    static final int TRANSACTION_setEnabled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
}
