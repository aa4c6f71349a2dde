/*
 * Defines a binder contract of 37 calls and carries both of its ends; 34 calls return a string,
 * and most take a single string argument. A caller obtains an implementation through
 * Stub.asInterface. Inside the owning process it gets the Stub object itself. From another process
 * it gets a Proxy, which writes the descriptor and arguments into a Parcel, sends them with a
 * numbered code through OaidMonitor.binderTransact and reads the reply. On the serving side
 * Stub.onTransact checks the descriptor, reads the arguments back in the same order, calls the
 * subclass's method and writes the result. The TRANSACTION_ constants are what both ends must
 * agree on. Default answers null or does nothing for every call.
 */
package com.tencent.qqlivetv.plugincenter.aidl.h5;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

/**
 * Extending IInterface means every implementation exposes asBinder: Proxy answers with the remote
 * binder, Stub with itself, and Default with null.
 */
public interface IH5TVAPIService extends android.os.IInterface
{
  /** Default implementation for IH5TVAPIService. */
  public static class Default implements com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService
  {
    /**
     * Ignores inputParams entirely; the null result matches what the Proxy returns when the
     * server's log writes a null string.
     */
    @Override public java.lang.String log(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getUserInfo(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getQUA(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getAppInfo(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String onlogin(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getWebkeyFlag(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String onPay(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String tryPlay(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String play(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String startPlayer(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String startDetail(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String startBind(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String h5PageReport(java.lang.String inputParams) throws android.os.RemoteException
    {
      return null;
    }
    /**
     * The methods from here on name their parameter json, but a Default instance ignores it just
     * the same and returns null.
     */
    @Override public java.lang.String startLiveDetail(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String notifySyncFollowList(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String startSportsMatchActivity(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String writePayInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String jumpAppPage(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String startPay(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String open(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String openThirdParty(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String setInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getTvskey(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String uploadLog(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getDeviceInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String logout(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getMsgInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getLastLoginInfo(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String openLETVPay(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String openPartnerPay(java.lang.String json) throws android.os.RemoteException
    {
      return null;
    }
    /**
     * The three no-argument String calls also answer null, so a caller cannot tell this object
     * from a server that has no value to give.
     */
    @Override public java.lang.String getCommonCookie() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getDomainWhiteList() throws android.os.RemoteException
    {
      return null;
    }
    @Override public java.lang.String getDTPublicParams() throws android.os.RemoteException
    {
      return null;
    }
    /**
     * All eleven arguments are discarded and no exception is raised, so a caller's page-load
     * report is silently dropped.
     */
    @Override public void onPageLoadFinish(java.lang.String url, int statusCode, long viewUrl, long startTime, long AllTime, long renderTime, long contentTime, long firstJsTime, java.lang.String colorMsg, boolean checkResult, boolean isCache) throws android.os.RemoteException
    {
    }
    /**
     * Same as onPageLoadFinish: the five values are accepted and dropped.
     */
    @Override public void onPageLoadCancle(java.lang.String viewUrl, long startTime, long pageFinishedTime, long allTime, long renderTime) throws android.os.RemoteException
    {
    }
    /**
     * The activity name and both int values are ignored; the call has no visible effect.
     */
    @Override public void disPatchActivityStatus(java.lang.String activityName, int type1, int type2) throws android.os.RemoteException
    {
    }
    /**
     * No binder stands behind a Default instance, so there is nothing to return here.
     */
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService
  {
    /**
     * The Proxy writes this string first into every request parcel, and onTransact checks it
     * through enforceInterface. Both ends must hold the identical string, or every numbered call
     * is rejected before its arguments are read.
     */
    private static final java.lang.String DESCRIPTOR = "com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
      // this same instance to callers in the owning process, so their calls run directly and are
      // never parceled.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService interface,
     * generating a proxy if needed.
     */
    public static com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService asInterface(android.os.IBinder obj)
    {
      // A null binder yields a null interface rather than a Proxy wrapped around null, so callers
      // must check the result before use.
      if ((obj==null)) {
        return null;
      }
      // Returns the object registered by the Stub constructor when obj is a Stub in this process.
      // For a binder that belongs to another process it returns null, which leads to the Proxy
      // branch.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof test also covers a local object registered under the same descriptor that
      // does not implement this interface; such an object is not returned and falls through to a
      // Proxy.
      if (((iin!=null)&&(iin instanceof com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService))) {
        return ((com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService)iin);
      }
      // Cross-process case: each call on the returned Proxy is marshalled into Parcels and sent to
      // obj. A new Proxy is built on each asInterface call, because nothing here caches one.
      return new com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // Stub extends Binder, so the object itself is the binder that represents this service.
      return this;
    }
    /**
     * Runs on the serving side for each incoming transaction. For a known code it reads the
     * arguments from data in exactly the order the matching Proxy method wrote them, then invokes
     * the subclass's method. It then writes a no-exception marker into reply and, for String
     * methods, the result after it. Returning true reports the code as handled; any code not
     * listed is passed to Binder.onTransact.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // The descriptor check applies only to codes between FIRST_CALL_TRANSACTION and
      // LAST_CALL_TRANSACTION, which are the codes the Proxy prefixes with DESCRIPTOR. If the
      // descriptor does not match, enforceInterface throws before any argument is read. System
      // codes such as INTERFACE_TRANSACTION lie outside this range and skip the check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        // Answers a descriptor query by writing DESCRIPTOR. This case is handled before the
        // dispatch switch and returns at once, so no interface method runs for it.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      // Each case constant is FIRST_CALL_TRANSACTION plus the method's index in the table at the
      // end of Stub. With FIRST_CALL_TRANSACTION equal to 1, log is code 1, getUserInfo is code 2,
      // and so on up to disPatchActivityStatus at code 37.
      switch (code)
      {
        // Code 1. readString gives null when the Proxy wrote a null inputParams, and that null is
        // passed on to log unchanged.
        case TRANSACTION_log:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.log(_arg0);
          // The no-exception marker must come before the result, because the Proxy calls
          // readException before readString and the reply is read strictly in write order. If log
          // throws, this line is never reached and the exception leaves onTransact instead.
          reply.writeNoException();
          // A null _result is written as a null string and comes back as null from the Proxy's
          // readString.
          reply.writeString(_result);
          break;
        }
        // Code 2; same one-string-in, one-string-out layout as log, paired with the Proxy's
        // getUserInfo.
        case TRANSACTION_getUserInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getUserInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 3. The argument is read as a single string whatever it contains, and any parsing is
        // left to getQUA.
        case TRANSACTION_getQUA:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getQUA(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getAppInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getAppInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_onlogin:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.onlogin(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getWebkeyFlag:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getWebkeyFlag(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 7. Like every String case, the reply holds the marker and then one string, and
        // nothing else is appended.
        case TRANSACTION_onPay:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.onPay(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_tryPlay:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.tryPlay(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 9; the shape is identical to tryPlay at code 8, and only the transaction number
        // tells the two apart.
        case TRANSACTION_play:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.play(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_startPlayer:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startPlayer(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_startDetail:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startDetail(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_startBind:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startBind(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_h5PageReport:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.h5PageReport(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 14. The parameter is named json from here on, but the wire format does not change:
        // one string is read and one string is written back.
        case TRANSACTION_startLiveDetail:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startLiveDetail(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_notifySyncFollowList:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.notifySyncFollowList(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_startSportsMatchActivity:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startSportsMatchActivity(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_writePayInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.writePayInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_jumpAppPage:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.jumpAppPage(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 19. A null from startPay reaches the caller as null rather than as an error.
        case TRANSACTION_startPay:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.startPay(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_open:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.open(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_openThirdParty:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.openThirdParty(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_setInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.setInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getTvskey:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getTvskey(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 24; paired with setInfo at code 22 only by name. The two cases share no state in
        // this class.
        case TRANSACTION_getInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_uploadLog:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.uploadLog(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getDeviceInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getDeviceInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_logout:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.logout(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getMsgInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getMsgInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_getLastLoginInfo:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.getLastLoginInfo(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 30; same single-string layout as every case from code 1 to code 31.
        case TRANSACTION_openLETVPay:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.openLETVPay(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        case TRANSACTION_openPartnerPay:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _result = this.openPartnerPay(_arg0);
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 32. No argument is read, because the Proxy for getCommonCookie writes only the
        // descriptor and the data parcel holds nothing after it.
        case TRANSACTION_getCommonCookie:
        {
          java.lang.String _result = this.getCommonCookie();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 33; like getCommonCookie, it takes no argument and returns one string.
        case TRANSACTION_getDomainWhiteList:
        {
          java.lang.String _result = this.getDomainWhiteList();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 34; the last of the three no-argument String calls.
        case TRANSACTION_getDTPublicParams:
        {
          java.lang.String _result = this.getDTPublicParams();
          reply.writeNoException();
          reply.writeString(_result);
          break;
        }
        // Code 35. Eleven values are read in this order: one string, one int, six longs, one
        // string and two ints, mirroring the Proxy's writes. Swapping two reads of the same type,
        // such as two of the six longs, would not fail but would pass the wrong timing values into
        // onPageLoadFinish.
        case TRANSACTION_onPageLoadFinish:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          long _arg2;
          _arg2 = data.readLong();
          long _arg3;
          _arg3 = data.readLong();
          long _arg4;
          _arg4 = data.readLong();
          long _arg5;
          _arg5 = data.readLong();
          long _arg6;
          _arg6 = data.readLong();
          long _arg7;
          _arg7 = data.readLong();
          java.lang.String _arg8;
          _arg8 = data.readString();
          boolean _arg9;
          // Booleans travel as ints. The Proxy writes 1 or 0, and here any non-zero value reads as
          // true, so a peer that sends 2 still gets true.
          _arg9 = (0!=data.readInt());
          boolean _arg10;
          _arg10 = (0!=data.readInt());
          this.onPageLoadFinish(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
          // This is a void call, so only the no-exception marker goes into reply; the Proxy reads
          // nothing after readException.
          reply.writeNoException();
          break;
        }
        // Code 36. One string is followed by four longs, so the values land in startTime,
        // pageFinishedTime, allTime and renderTime in that order.
        case TRANSACTION_onPageLoadCancle:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          long _arg1;
          _arg1 = data.readLong();
          long _arg2;
          _arg2 = data.readLong();
          long _arg3;
          _arg3 = data.readLong();
          long _arg4;
          _arg4 = data.readLong();
          this.onPageLoadCancle(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          break;
        }
        // Code 37, the highest code in the table. It reads the activity name and then two ints,
        // which match type1 and type2 in the order the Proxy writes them.
        case TRANSACTION_disPatchActivityStatus:
        {
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.disPatchActivityStatus(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        // Codes not matched above go to Binder.onTransact, whose result is returned unchanged;
        // that method reports false for codes it does not recognise.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Every handled case breaks out of the switch and arrives here, so true means the
      // transaction was consumed.
      return true;
    }
    private static class Proxy implements com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService
    {
      /**
       * Binder of the serving Stub. It is set once in the constructor and is the target of every
       * transaction this Proxy sends.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        // Returns the remote binder rather than this Proxy, because the Proxy is only a local
        // wrapper around mRemote.
        return mRemote;
      }
      /**
       * Not part of IH5TVAPIService; it reports the same DESCRIPTOR that the Stub checks with
       * enforceInterface.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      /**
       * Both parcels come from Parcel.obtain. They are passed to OaidMonitor.parcelRecycle in
       * finally, whether the call succeeds or throws.
       */
      @Override public java.lang.String log(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          // The descriptor has to be the first thing in the parcel, because the Stub's
          // enforceInterface reads it before any argument.
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          // Flags 0 carry no FLAG_ONEWAY bit, so the call expects a reply. TRANSACTION_log, code
          // 1, selects the matching case in Stub.onTransact.
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_log, _data, _reply, 0);
          // Rethrows an exception the server wrote into the reply. It must run before readString,
          // because the exception marker comes before the result.
          _reply.readException();
          // Null when the server's log returned null or the caller sent a request that produced a
          // null reply.
          _result = _reply.readString();
        }
        finally {
          // The reply is released before the request. Neither may be used after this point, which
          // is why _result is read inside the try.
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Same sequence as log, sent as code 2; the matching Stub case reads the single string back.
       */
      @Override public java.lang.String getUserInfo(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getQUA(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getQUA, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getAppInfo(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getAppInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String onlogin(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onlogin, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getWebkeyFlag(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getWebkeyFlag, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 7. A RemoteException from the transport and any exception rethrown by readException
       * both still pass through the finally block.
       */
      @Override public java.lang.String onPay(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onPay, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String tryPlay(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_tryPlay, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 9. This differs from tryPlay only in the transaction constant passed below.
       */
      @Override public java.lang.String play(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_play, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String startPlayer(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startPlayer, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String startDetail(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startDetail, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 12; single string argument, single string result.
       */
      @Override public java.lang.String startBind(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startBind, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String h5PageReport(java.lang.String inputParams) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(inputParams);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_h5PageReport, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * From here the argument is named json, but it is written with writeString exactly as
       * inputParams is above, so the Stub reads it the same way.
       */
      @Override public java.lang.String startLiveDetail(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startLiveDetail, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String notifySyncFollowList(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_notifySyncFollowList, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String startSportsMatchActivity(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startSportsMatchActivity, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 17. The string is sent as given; this Proxy does not check or reshape it.
       */
      @Override public java.lang.String writePayInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_writePayInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String jumpAppPage(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_jumpAppPage, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String startPay(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_startPay, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 20. The Stub side reads one string for this code, matching the single writeString
       * below.
       */
      @Override public java.lang.String open(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_open, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String openThirdParty(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_openThirdParty, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String setInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_setInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 23; same layout as its neighbours, with only the transaction constant differing.
       */
      @Override public java.lang.String getTvskey(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getTvskey, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String uploadLog(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_uploadLog, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 26. A null json is carried through as null to the server's getDeviceInfo.
       */
      @Override public java.lang.String getDeviceInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String logout(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_logout, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getMsgInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getMsgInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String getLastLoginInfo(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getLastLoginInfo, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 30; the request holds the descriptor followed by one string.
       */
      @Override public java.lang.String openLETVPay(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_openLETVPay, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      @Override public java.lang.String openPartnerPay(java.lang.String json) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(json);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_openPartnerPay, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * No argument is written, so the request holds only the descriptor, which matches the Stub
       * case that reads nothing for code 32.
       */
      @Override public java.lang.String getCommonCookie() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getCommonCookie, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 33; like getCommonCookie, it sends only the descriptor and reads one string back.
       */
      @Override public java.lang.String getDomainWhiteList() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getDomainWhiteList, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 34; the last of the three calls that send no arguments.
       */
      @Override public java.lang.String getDTPublicParams() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String _result;
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_getDTPublicParams, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readString();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
        return _result;
      }
      /**
       * Code 35. The write order below fixes the wire layout, and the Stub reads the values back
       * in exactly this order, so the two sides must change together.
       */
      @Override public void onPageLoadFinish(java.lang.String url, int statusCode, long viewUrl, long startTime, long AllTime, long renderTime, long contentTime, long firstJsTime, java.lang.String colorMsg, boolean checkResult, boolean isCache) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(url);
          _data.writeInt(statusCode);
          // The value named viewUrl is a long here and is written as one, between statusCode and
          // startTime.
          _data.writeLong(viewUrl);
          _data.writeLong(startTime);
          _data.writeLong(AllTime);
          _data.writeLong(renderTime);
          _data.writeLong(contentTime);
          _data.writeLong(firstJsTime);
          _data.writeString(colorMsg);
          // Each boolean is written as the int 1 or 0, because the Stub decodes it with a non-zero
          // test.
          _data.writeInt(((checkResult)?(1):(0)));
          _data.writeInt(((isCache)?(1):(0)));
          // The transaction is still two-way even though nothing is returned, so the caller waits
          // for the reply and can see server-side exceptions.
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onPageLoadFinish, _data, _reply, 0);
          // No result follows, so readException is the only read; _reply exists solely to carry
          // the exception marker.
          _reply.readException();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
      }
      /**
       * Code 36. One string and four longs are written, and the Stub reads them back in the same
       * order.
       */
      @Override public void onPageLoadCancle(java.lang.String viewUrl, long startTime, long pageFinishedTime, long allTime, long renderTime) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(viewUrl);
          _data.writeLong(startTime);
          _data.writeLong(pageFinishedTime);
          _data.writeLong(allTime);
          _data.writeLong(renderTime);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_onPageLoadCancle, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
      }
      /**
       * Code 37, the highest code. The activity name is written first and then the two ints, in
       * the order the Stub reads them.
       */
      @Override public void disPatchActivityStatus(java.lang.String activityName, int type1, int type2) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          OaidMonitor.writeParcelToken(_data, DESCRIPTOR);
          _data.writeString(activityName);
          _data.writeInt(type1);
          _data.writeInt(type2);
          OaidMonitor.binderTransact(mRemote, Stub.TRANSACTION_disPatchActivityStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          OaidMonitor.parcelRecycle(_reply);
          OaidMonitor.parcelRecycle(_data);
        }
      }
    }
    /**
     * Codes are FIRST_CALL_TRANSACTION plus consecutive indices 0 to 36. The Proxy sends these
     * constants and the Stub switches on the same ones. Inserting or reordering an entry shifts
     * the code of every later method, so a peer using the old table would dispatch to the wrong
     * method.
     */
    static final int TRANSACTION_log = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getUserInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getQUA = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_getAppInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onlogin = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_getWebkeyFlag = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_onPay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_tryPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_startPlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_startDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_startBind = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_h5PageReport = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    /**
     * Index 13, the first method whose parameter is named json; the numbering simply continues
     * from h5PageReport.
     */
    static final int TRANSACTION_startLiveDetail = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_notifySyncFollowList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_startSportsMatchActivity = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_writePayInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_jumpAppPage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_startPay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_open = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_openThirdParty = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_setInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_getTvskey = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_uploadLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getDeviceInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_logout = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_getMsgInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_getLastLoginInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_openLETVPay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_openPartnerPay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    /**
     * Indices 31 to 33 are the three no-argument calls.
     */
    static final int TRANSACTION_getCommonCookie = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_getDomainWhiteList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_getDTPublicParams = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_onPageLoadFinish = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_onPageLoadCancle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    /**
     * With FIRST_CALL_TRANSACTION equal to 1, this is code 37, well below LAST_CALL_TRANSACTION,
     * so all 37 codes pass the range check in onTransact.
     */
    static final int TRANSACTION_disPatchActivityStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
  }
  /**
   * Each String method returns whatever the serving implementation writes, which can be null. On a
   * Proxy, transport failures surface as RemoteException, and server-side failures as whatever
   * readException rethrows.
   */
  public java.lang.String log(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String getUserInfo(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String getQUA(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String getAppInfo(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String onlogin(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String getWebkeyFlag(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String onPay(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String tryPlay(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String play(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String startPlayer(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String startDetail(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String startBind(java.lang.String inputParams) throws android.os.RemoteException;
  public java.lang.String h5PageReport(java.lang.String inputParams) throws android.os.RemoteException;
  /**
   * The parameter name changes to json here, but the marshalling is the same as for the
   * inputParams methods above.
   */
  public java.lang.String startLiveDetail(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String notifySyncFollowList(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String startSportsMatchActivity(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String writePayInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String jumpAppPage(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String startPay(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String open(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String openThirdParty(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String setInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String getTvskey(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String getInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String uploadLog(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String getDeviceInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String logout(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String getMsgInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String getLastLoginInfo(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String openLETVPay(java.lang.String json) throws android.os.RemoteException;
  public java.lang.String openPartnerPay(java.lang.String json) throws android.os.RemoteException;
  /**
   * The three calls with no parameters send only the descriptor and return one string.
   */
  public java.lang.String getCommonCookie() throws android.os.RemoteException;
  public java.lang.String getDomainWhiteList() throws android.os.RemoteException;
  public java.lang.String getDTPublicParams() throws android.os.RemoteException;
  /**
   * The only method with eleven parameters. Its parameter order defines the wire order, so adding
   * or moving a parameter changes the layout that both Proxy and Stub must follow.
   */
  public void onPageLoadFinish(java.lang.String url, int statusCode, long viewUrl, long startTime, long AllTime, long renderTime, long contentTime, long firstJsTime, java.lang.String colorMsg, boolean checkResult, boolean isCache) throws android.os.RemoteException;
  /**
   * Five values, one string and four longs; being void, it returns only the exception status.
   */
  public void onPageLoadCancle(java.lang.String viewUrl, long startTime, long pageFinishedTime, long allTime, long renderTime) throws android.os.RemoteException;
  /**
   * The string and the two ints travel in declaration order. Nothing is returned apart from a
   * possible exception.
   */
  public void disPatchActivityStatus(java.lang.String activityName, int type1, int type2) throws android.os.RemoteException;
}
