/*
 * Carries voice print events from one process to another over binder: progress, status, errors,
 * recognized text, candidate ids and final results. Stub is the receiving side. Its onTransact
 * reads each incoming parcel's arguments in a fixed order and calls the matching abstract method.
 * Proxy is the sending side that asInterface returns for a remote binder: each method writes the
 * same arguments in the same order, runs a blocking transaction and rethrows any exception the
 * receiver reported. Both sides key on the descriptor string and on the TRANSACTION_ codes at the
 * bottom of Stub, so a change to either must be made on both sides at once.
 */
package com.lanvenex.tvagent.voiceprint;

public interface IVoicePrintCallback extends android.os.IInterface
{
  void onFinish() throws android.os.RemoteException;
  void onStatus(int status) throws android.os.RemoteException;
  void onError(int errorCode, java.lang.String errorMsg) throws android.os.RemoteException;
  void onResult(java.lang.String voicePrintId, int status, int score) throws android.os.RemoteException;
  void onEvent(java.lang.String type, int level, java.lang.String msg) throws android.os.RemoteException;
  void onText(java.lang.String rid, java.lang.String msg) throws android.os.RemoteException;
  void onCandidates(java.lang.String rid, java.lang.String msg, java.lang.String[] voiceIds) throws android.os.RemoteException;
  void onStart() throws android.os.RemoteException;
  void onStop() throws android.os.RemoteException;
  /**
   * Subclass this in the process that receives the events and implement the nine methods; because
   * asBinder returns this, the instance itself is the binder handed to the sending side.
   */
  abstract class Stub extends android.os.Binder implements com.lanvenex.tvagent.voiceprint.IVoicePrintCallback
  {
    public Stub()
    {
      // Attaching the descriptor lets queryLocalInterface on this binder return the object itself,
      // which is how asInterface skips the proxy for a caller in the same process.
      this.attachInterface(this, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Returns null for a null binder, the local object when the binder lives in this process, and
     * otherwise a new Proxy; a fresh Proxy is built on every call, so two results for the same
     * remote binder are different objects.
     */
    public static com.lanvenex.tvagent.voiceprint.IVoicePrintCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
      if (((iin!=null)&&(iin instanceof com.lanvenex.tvagent.voiceprint.IVoicePrintCallback))) {
        return ((com.lanvenex.tvagent.voiceprint.IVoicePrintCallback)iin);
      }
      return new com.lanvenex.tvagent.voiceprint.IVoicePrintCallback.Stub.Proxy(obj);
    }
    /**
     * Each case checks the descriptor with enforceInterface, then reads the arguments in exactly
     * the order the matching Proxy method wrote them; a parcel has no field names, so a mismatch
     * in order or type would shift every later read. writeNoException runs only after the method
     * returns, so an exception from the implementation leaves this method before any success
     * marker is written.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code)
      {
        // The platform's descriptor query is answered with the descriptor alone and needs no token
        // check.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          return true;
        }
        // Arguments come as string, int, int: for example onResult("v1", 0, 87) arrives as
        // readString "v1", readInt 0, readInt 87.
        case TRANSACTION_onResult:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onResult(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onText:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onText(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        // The string array comes last, after rid and msg, matching Proxy.onCandidates.
        case TRANSACTION_onCandidates:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String[] _arg2;
          // createStringArray returns null when the sender wrote a null array, so onCandidates
          // implementations must accept a null voiceIds.
          _arg2 = data.createStringArray();
          this.onCandidates(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onEvent:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          java.lang.String _arg2;
          _arg2 = data.readString();
          this.onEvent(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        // onFinish, onStart and onStop carry no arguments; the parcel holds only the interface
        // token.
        case TRANSACTION_onFinish:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          this.onFinish();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStart:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          this.onStart();
          reply.writeNoException();
          return true;
        }
        // onError reads the int code before the message, unlike onText and onCandidates, which
        // read strings first.
        case TRANSACTION_onError:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onError(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStatus:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          int _arg0;
          _arg0 = data.readInt();
          this.onStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onStop:
        {
          data.enforceInterface("com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          this.onStop();
          reply.writeNoException();
          return true;
        }
        // Codes not listed here are left to Binder's own handling.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Wraps a remote binder; each call obtains two pooled parcels, writes the arguments, transacts
     * with flags 0 so the caller blocks until the receiver's method returns, and recycles both
     * parcels in finally even when the transaction throws.
     */
    private static class Proxy implements com.lanvenex.tvagent.voiceprint.IVoicePrintCallback
    {
      /**
       * The remote binder that every call is sent to; asBinder returns it, so passing this proxy
       * to register sends the original remote binder, not a wrapper.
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
      @Override public void onResult(java.lang.String voicePrintId, int status, int score) throws android.os.RemoteException
      {
        // Both parcels come from the platform pool and must not be touched after they are recycled
        // in the finally block.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        // The receiving case calls enforceInterface with this same descriptor, so the two
	        // strings must stay identical.
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeString(voicePrintId);
          _data.writeInt(status);
          _data.writeInt(score);
          // Flags 0 makes this a two-way call whose reply parcel the receiver fills; a one-way
          // flag would leave no reply to check.
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onResult, _data, _reply, 0);
          // Rethrows an exception the receiver wrote into the reply; after writeNoException on the
          // other side it returns normally.
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onText(java.lang.String rid, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeString(rid);
          _data.writeString(msg);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onText, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onCandidates(java.lang.String rid, java.lang.String msg, java.lang.String[] voiceIds) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeString(rid);
          _data.writeString(msg);
          // A null voiceIds is written as a null array and reaches onCandidates as null.
          _data.writeStringArray(voiceIds);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onCandidates, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      /**
       * The level int sits between the two strings; Stub's onEvent case reads them in the same
       * string, int, string order.
       */
      @Override public void onEvent(java.lang.String type, int level, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeString(type);
          _data.writeInt(level);
          _data.writeString(msg);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onEvent, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onFinish() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onFinish, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onStart() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStart, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      /**
       * The code is written before the message, the order Stub's onError case reads them in.
       */
      @Override public void onError(int errorCode, java.lang.String errorMsg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeInt(errorCode);
          _data.writeString(errorMsg);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onStatus(int status) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          _data.writeInt(status);
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void onStop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
	        com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, "com.lanvenex.tvagent.voiceprint.IVoicePrintCallback");
          boolean _status = com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in the order onResult, onText, onCandidates,
     * onEvent, onFinish, onStart, onError, onStatus, onStop, which differs from the declaration
     * order above; both processes must use the same numbering, and inserting a method in the
     * middle shifts every later code.
     */
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onCandidates = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_onStart = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_onStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_onStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
  }
}
