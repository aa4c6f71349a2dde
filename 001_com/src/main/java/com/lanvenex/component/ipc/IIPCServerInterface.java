/*
 * Defines a Binder interface through which a client process attaches a callback, registers,
 * unregisters and queries modules, and subscribes to, unsubscribes from and publishes named
 * events, each call carrying optional Bundles. Callers turn an IBinder into this interface with
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps it in Proxy. Proxy writes the descriptor and arguments into a Parcel and sends
 * it under one of eight transaction codes. Stub.onTransact reads them back in the same order and
 * calls the real implementation. The five calls without a return value are sent one-way, so the
 * caller does not wait and no reply is written; queryModule, queryModuleAndClient and publish wait
 * for a Bundle reply.
 */
package com.lanvenex.component.ipc;

public interface IIPCServerInterface extends android.os.IInterface
{
  /** Default implementation for IIPCServerInterface. */
  public static class Default implements com.lanvenex.component.ipc.IIPCServerInterface
  {
    /**
     * Every method here does nothing, and the three Bundle-returning methods and asBinder return
     * null, so callers of a Default instance get null instead of a result.
     */
    @Override public void attachClientCallback(java.lang.String clientName, java.lang.String moduleName, com.lanvenex.component.ipc.IIPCClientCallback callback, android.os.Bundle info) throws android.os.RemoteException
    {
    }
    @Override public void registerModule(android.os.Bundle moduleInfo, android.os.Bundle callbackInfo) throws android.os.RemoteException
    {
    }
    @Override public void unregisterModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
    {
    }
    @Override public android.os.Bundle queryModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
    {
      return null;
    }
    @Override public android.os.Bundle queryModuleAndClient(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
    {
      return null;
    }
    @Override public void subscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException
    {
    }
    @Override public void unsubscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException
    {
    }
    @Override public android.os.Bundle publish(java.lang.String eventName, android.os.Bundle params, android.os.Bundle extra) throws android.os.RemoteException
    {
      return null;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.lanvenex.component.ipc.IIPCServerInterface
  {
    @SuppressWarnings("this-escape")
    public Stub()
    {
      // attachInterface registers this object under DESCRIPTOR, which is what lets
      // queryLocalInterface in asInterface find it when the caller is in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.lanvenex.component.ipc.IIPCServerInterface interface,
     * generating a proxy if needed.
     */
    public static com.lanvenex.component.ipc.IIPCServerInterface asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy around nothing, so callers must check the
      // result for null.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns the object attached under DESCRIPTOR only when the binder
      // belongs to this process; calls then go straight to it without any parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.lanvenex.component.ipc.IIPCServerInterface))) {
        return ((com.lanvenex.component.ipc.IIPCServerInterface)iin);
      }
      // Otherwise every call is marshalled through a Proxy over the remote binder, and each
      // asInterface call creates a new Proxy.
      return new com.lanvenex.component.ipc.IIPCServerInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Codes 1 to 0xffffff are user transactions, which must start with the interface header, and
      // enforceInterface throws if the header names another interface. Framework codes above that
      // range, such as INTERFACE_TRANSACTION, are not checked.
      if (code >= 1 && code <= 0xffffff) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // Answers the framework's descriptor query with DESCRIPTOR.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        // Arguments are read in exactly the order Proxy wrote them: two strings, a binder, then a
        // flagged Bundle. Changing either side alone shifts every later read.
        case TRANSACTION_attachClientCallback:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          com.lanvenex.component.ipc.IIPCClientCallback _arg2;
          // The callback binder is wrapped through its own Stub.asInterface, so it becomes a Proxy
          // back to the client, or the local object if the client is in this process. A null
          // binder gives a null callback.
          _arg2 = com.lanvenex.component.ipc.IIPCClientCallback.Stub.asInterface(data.readStrongBinder());
          android.os.Bundle _arg3;
          _arg3 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          // No reply is written because Proxy sends this call one-way with a null reply parcel.
          this.attachClientCallback(_arg0, _arg1, _arg2, _arg3);
          break;
        }
        case TRANSACTION_registerModule:
        {
          android.os.Bundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.registerModule(_arg0, _arg1);
          break;
        }
        case TRANSACTION_unregisterModule:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.unregisterModule(_arg0, _arg1);
          break;
        }
        case TRANSACTION_queryModule:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          // writeNoException must come before the result so that Proxy's readException finds a
          // clean status header before it reads the flagged Bundle.
          android.os.Bundle _result = this.queryModule(_arg0, _arg1);
          reply.writeNoException();
          // A null result is written as the single flag 0 and comes back to the caller as null.
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        // Same wire layout as queryModule: a string and a flagged Bundle go in, and a status then
        // a flagged Bundle come out.
        case TRANSACTION_queryModuleAndClient:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          android.os.Bundle _result = this.queryModuleAndClient(_arg0, _arg1);
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        case TRANSACTION_subscribe:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.subscribe(_arg0, _arg1);
          break;
        }
        case TRANSACTION_unsubscribe:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          this.unsubscribe(_arg0, _arg1);
          break;
        }
        // params is read before extra. Because both are Bundles, swapping the order on one side
        // would silently hand each value to the other parameter.
        case TRANSACTION_publish:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          android.os.Bundle _arg1;
          _arg1 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          android.os.Bundle _arg2;
          _arg2 = _Parcel.readTypedObject(data, android.os.Bundle.CREATOR);
          android.os.Bundle _result = this.publish(_arg0, _arg1, _arg2);
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        default:
        {
          // Unknown codes fall back to Binder.onTransact, which handles the framework's built-in
          // codes.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true reports that the code was handled, including for the one-way calls that
      // wrote no reply.
      return true;
    }
    /**
     * Holds only the remote binder. Each call obtains fresh Parcels and recycles them in finally,
     * even when writing or sending throws.
     */
    private static class Proxy implements com.lanvenex.component.ipc.IIPCServerInterface
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void attachClientCallback(java.lang.String clientName, java.lang.String moduleName, com.lanvenex.component.ipc.IIPCClientCallback callback, android.os.Bundle info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          // The descriptor header is written through the monitor helper's writeParcelToken.
          // Stub.onTransact enforces it against DESCRIPTOR, so both sides must name the same
          // interface.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(clientName);
          _data.writeString(moduleName);
          // writeStrongInterface writes the callback's binder, or a null binder when callback is
          // null; the Stub reads it back with readStrongBinder.
          _data.writeStrongInterface(callback);
          // Flag 0 marks the Bundle as an argument rather than a return value.
          _Parcel.writeTypedObject(_data, info, 0);
          // FLAG_ONEWAY with a null reply makes this call return as soon as the data is sent, so
          // exceptions thrown by the server's handler never reach this caller.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_attachClientCallback, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          // The Parcel goes back to the pool here and must not be touched afterwards.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void registerModule(android.os.Bundle moduleInfo, android.os.Bundle callbackInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _Parcel.writeTypedObject(_data, moduleInfo, 0);
          _Parcel.writeTypedObject(_data, callbackInfo, 0);
          // moduleInfo is written before callbackInfo, and the Stub reads them in that same order.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_registerModule, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void unregisterModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(moduleName);
          _Parcel.writeTypedObject(_data, info, 0);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unregisterModule, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public android.os.Bundle queryModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(moduleName);
          _Parcel.writeTypedObject(_data, info, 0);
          // Flag 0 makes this a blocking call: the thread waits until the server has written the
          // reply.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_queryModule, _data, _reply, 0);
          // readException rethrows any exception the server reported in the reply header; the
          // Bundle is read only after that check passes.
          _reply.readException();
          _result = _Parcel.readTypedObject(_reply, android.os.Bundle.CREATOR);
        }
        finally {
          // Both parcels are recycled whether or not the call throws, so _result has to be read
          // inside the try.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public android.os.Bundle queryModuleAndClient(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(moduleName);
          _Parcel.writeTypedObject(_data, info, 0);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_queryModuleAndClient, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedObject(_reply, android.os.Bundle.CREATOR);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public void subscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(eventName);
          _Parcel.writeTypedObject(_data, extra, 0);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_subscribe, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public void unsubscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(eventName);
          _Parcel.writeTypedObject(_data, extra, 0);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_unsubscribe, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
      }
      @Override public android.os.Bundle publish(java.lang.String eventName, android.os.Bundle params, android.os.Bundle extra) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        android.os.Bundle _result;
        try {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(eventName);
          _Parcel.writeTypedObject(_data, params, 0);
          _Parcel.writeTypedObject(_data, extra, 0);
          // Unlike subscribe and unsubscribe, publish blocks for a reply, so a slow server handler
          // stalls the calling thread.
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_publish, _data, _reply, 0);
          _reply.readException();
          _result = _Parcel.readTypedObject(_reply, android.os.Bundle.CREATOR);
        }
        finally {
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_reply);
          com.tencent.qmethod.pandoraex.monitor.OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order. Proxy and Stub both use
     * these names, so renumbering breaks any peer built with the old numbers.
     */
    static final int TRANSACTION_attachClientCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_unregisterModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_queryModule = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_queryModuleAndClient = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_subscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_unsubscribe = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    /**
     * publish is FIRST_CALL_TRANSACTION + 7, the highest code; a new method takes the next number,
     * + 8.
     */
    static final int TRANSACTION_publish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  /**
   * Writes and reads nullable Parcelables as an int flag followed by the object. For example, a
   * null Bundle goes out as the single int 0 and reads back as null, while a non-null one goes out
   * as 1 and then its contents.
   */
  static class _Parcel {
    public static <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // Any nonzero flag counts as present, although writeTypedObject only ever writes 1.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }
    public static <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
  /**
   * Header that Proxy writes and Stub checks; both processes must use the same string.
   */
  public static final java.lang.String DESCRIPTOR = "com.lanvenex.component.ipc.IIPCServerInterface";
  /**
   * When these void methods are called through Proxy they are sent one-way, so the caller cannot
   * learn whether the server handled them.
   */
  public void attachClientCallback(java.lang.String clientName, java.lang.String moduleName, com.lanvenex.component.ipc.IIPCClientCallback callback, android.os.Bundle info) throws android.os.RemoteException;
  public void registerModule(android.os.Bundle moduleInfo, android.os.Bundle callbackInfo) throws android.os.RemoteException;
  public void unregisterModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException;
  /**
   * May return null, because the result travels with a presence flag and Default returns null.
   */
  public android.os.Bundle queryModule(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException;
  public android.os.Bundle queryModuleAndClient(java.lang.String moduleName, android.os.Bundle info) throws android.os.RemoteException;
  public void subscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException;
  public void unsubscribe(java.lang.String eventName, android.os.Bundle extra) throws android.os.RemoteException;
  public android.os.Bundle publish(java.lang.String eventName, android.os.Bundle params, android.os.Bundle extra) throws android.os.RemoteException;
}
