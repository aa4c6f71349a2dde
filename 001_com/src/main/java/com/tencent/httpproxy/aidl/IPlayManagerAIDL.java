/*
 * Carries a play-manager contract across processes over Binder. Callers get an IPlayManagerAIDL
 * from Stub.asInterface, which returns the local object when the binder lives in this process and
 * otherwise wraps it in Proxy. Each Proxy method writes the interface token and its arguments into
 * a Parcel and sends them under a numeric transaction code. Stub.onTransact switches on that code,
 * checks the token, reads the arguments back in the same order and calls the abstract method that
 * a subclass implements. Proxy's write order, onTransact's read order and the code numbers must
 * all stay in step.
 */
package com.tencent.httpproxy.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IPlayManagerAIDL extends IInterface {
   /**
    * Through Proxy this is transaction 32, a blocking call. playId and type go out as two ints in
    * that order, and the int the remote implementation returns comes back in the reply. An
    * exception the remote side records in the reply is rethrown to the caller.
    */
   int GetDownloadSpeed(int playId, int type) throws RemoteException;

   /**
    * Transaction 30, blocking. The eleven arguments travel in declaration order. isCharge is sent
    * as the int 1 or 0. The int result is read from the reply.
    */
   int StartPlayByUrl(int playType, int dlType, int format, String vid, String url, int duration, boolean isCharge, String path, int startTime, int endTime, String extra) throws RemoteException;

   /**
    * Transaction 40, one-way. Proxy sends no reply parcel and returns as soon as the call is
    * handed to the binder. Nothing the implementation does or throws is reported back to the
    * caller.
    */
   void appToBack() throws RemoteException;

   /**
    * Transaction 41, one-way, with no arguments. It behaves the same way as appToBack, so the
    * caller cannot learn whether the remote side handled it.
    */
   void appToFront() throws RemoteException;

   /**
    * Transaction 9, blocking. flag is sent as the int 1 or 0, and the reply carries one String.
    * Parcel can carry a null String, so a null result from the implementation reaches the caller
    * as null.
    */
   String buildCaptureImageURLMP4(int playId, boolean flag) throws RemoteException;

   /**
    * Transaction 7, blocking. It has the same wire shape as buildCaptureImageURLMP4: an int, an
    * int-encoded boolean, and a String reply.
    */
   String buildPlayURLMP4(int playId, boolean flag) throws RemoteException;

   /**
    * Transaction 8, blocking. The array is written with writeStringArray and rebuilt with
    * createStringArray, so the caller receives a new array and a null array stays null.
    */
   String[] buildPlayURLMP4Back(int playId) throws RemoteException;

   /**
    * Transaction 56, one-way, with no arguments and no feedback.
    */
   void clearChargeVideoInfo() throws RemoteException;

   /**
    * Transaction 34, one-way. The Proxy call can return before the remote implementation has run
    * deinit, so the caller cannot treat its return as completion.
    */
   void deinit() throws RemoteException;

   /**
    * Transaction 59, one-way, with no arguments. Like the other one-way calls, it reports no
    * failure back to the caller.
    */
   void exitSubProcess() throws RemoteException;

   /**
    * Transaction 53, blocking. It takes no arguments and returns the int read from the reply.
    */
   int getAppCurrentSpeed() throws RemoteException;

   /**
    * Transaction 37, blocking. It has no arguments and returns one int.
    */
   int getCkeyVer() throws RemoteException;

   /**
    * Transaction 45, blocking. The result is written with writeLong and read with readLong, so the
    * full 64-bit value survives the trip.
    */
   long getCurrentDuration(int playId) throws RemoteException;

   /**
    * Transaction 12, blocking. It sends the playId and receives a long.
    */
   long getCurrentOffset(int playId) throws RemoteException;

   /**
    * Transaction 27, blocking. It sends the playId and receives a String, which may be null.
    */
   String getCurrentPlayCDNURL(int playId) throws RemoteException;

   /**
    * Transaction 26, blocking. Unlike getCurrentPlayCDNURL, it sends no playId, only the interface
    * token.
    */
   String getCurrentPlayURL() throws RemoteException;

   /**
    * Transaction 38, blocking. It has no arguments and returns one String.
    */
   String getCurrentVersion() throws RemoteException;

   /**
    * Transaction 20, blocking. It has no arguments and returns one int.
    */
   int getDWType() throws RemoteException;

   /**
    * Transaction 3, blocking. The Map is written with writeMap, and the Stub reads it back into a
    * HashMap through its own class loader. Its keys and values must therefore be types Parcel can
    * write, and the implementation always receives a HashMap whatever Map type the caller passed.
    */
   int getDlnaUrl(int dlType, String vid, String definition, String cookie, boolean isCharge, boolean isOffline, String extra, Map extraParams) throws RemoteException;

   /**
    * Transaction 10, blocking. It takes a playId and returns an int.
    */
   int getErrorCode(int playId) throws RemoteException;

   /**
    * Transaction 52, blocking. It takes a playId and returns a String.
    */
   String getPlayErrorCodeStr(int playId) throws RemoteException;

   /**
    * Transaction 51, blocking. playId is written before key, and the Stub reads them in that same
    * order.
    */
   String getPlayInfo(int playId, String key) throws RemoteException;

   /**
    * Transaction 60, blocking. playId and propertyId go out as two ints, and one int comes back.
    */
   int getPlayPropertyInfo(int playId, int propertyId) throws RemoteException;

   /**
    * Transaction 44, blocking. vid then format are sent as Strings, and one int comes back.
    */
   int getRecordDuration(String vid, String format) throws RemoteException;

   /**
    * Transaction 61, blocking. It sends an int and a String and returns a String.
    */
   String getSubTitlePath(int playId, String language) throws RemoteException;

   /**
    * Transaction 17, blocking. The result travels as a binder, not as data: the Stub writes
    * report.asBinder(), or null, and Proxy wraps it again with
    * ITimecostReportAIDL.Stub.asInterface. A null report therefore stays null, and a report living
    * in the caller's own process comes back as the local object.
    */
   ITimecostReportAIDL getTimecostReport(int playId) throws RemoteException;

   /**
    * Transaction 13, blocking. It returns a long read with readLong.
    */
   long getTotalOffset(int playId) throws RemoteException;

   /**
    * Transaction 42, blocking. The Stub encodes the boolean as 1 or 0, and Proxy treats any
    * nonzero int as true.
    */
   boolean isExistP2P() throws RemoteException;

   /**
    * Transaction 11, blocking. The boolean result uses the same 1/0 encoding as isExistP2P.
    */
   boolean isLocalVideo(int playId) throws RemoteException;

   /**
    * Transaction 43, blocking. It sends two Strings and receives a boolean encoded as an int.
    */
   boolean isOfflineRecord(String vid, String format) throws RemoteException;

   /**
    * Transaction 46, blocking. It sends a playId and receives a boolean encoded as an int.
    */
   boolean isPermitForceOnline(int playId) throws RemoteException;

   /**
    * Transaction 28, one-way, with no arguments.
    */
   void pauseDownloadOn3G() throws RemoteException;

   /**
    * Transaction 6, one-way. Only the playId is sent, and no result or error comes back.
    */
   void prepareMP4(int playId) throws RemoteException;

   /**
    * Transaction 39, one-way. It carries a single int.
    */
   void pushEvent(int event) throws RemoteException;

   /**
    * Transaction 29, one-way, with no arguments. It pairs with pauseDownloadOn3G, which is code
    * 28.
    */
   void resumeDownloadOn3G() throws RemoteException;

   /**
    * Transaction 14, one-way. The listener crosses as a binder, so the remote side gets an object
    * through which it can call back into the listener's process. A null listener is sent as a null
    * binder and arrives as null.
    */
   void setAdvDownloadListener(IAdvDownloadListenerAIDL listener) throws RemoteException;

   /**
    * Transaction 54, one-way. It carries a single String.
    */
   void setConfig(String config) throws RemoteException;

   /**
    * Transaction 18. Although it returns nothing, it is blocking: Proxy waits for a reply and
    * calls readException, so an exception the remote side records reaches the caller. The one-way
    * setters lose such exceptions.
    */
   void setCookie(String cookie) throws RemoteException;

   /**
    * Transaction 21, blocking. It sends two ints and returns the int the implementation produces.
    */
   int setErrorCode(int playId, int errorCode) throws RemoteException;

   /**
    * Transaction 35, one-way. The boolean is sent as 1 or 0, and the Stub turns any nonzero value
    * back into true.
    */
   void setIsVip(boolean isVip) throws RemoteException;

   /**
    * Transaction 24, blocking. It sends a String and returns an int.
    */
   int setLiveLibraryPath(String path) throws RemoteException;

   /**
    * Transaction 25, one-way. It carries a single int.
    */
   void setMaxUseMemory(int maxMemory) throws RemoteException;

   /**
    * Transaction 48, one-way. It carries a single String.
    */
   void setModuleUpdateP2PVersion(String version) throws RemoteException;

   /**
    * Transaction 55, blocking. The arguments go out in this order: two Strings, three booleans as
    * ints, two longs, then two maps. Both maps arrive as HashMaps read through the Stub's class
    * loader.
    */
   int setNextVid(String vid, String definition, boolean isCharge, boolean isOffline, boolean flag, long startPos, long skipEnd, Map extraParams, Map reportParams) throws RemoteException;

   /**
    * Transaction 31, blocking. The eight arguments are written in declaration order, with flag as
    * the int 1 or 0.
    */
   int setNextVidByUrl(int playId, int dlType, String vid, String url, int duration, boolean flag, String path, String extra) throws RemoteException;

   /**
    * Transaction 19. Like setCookie, it is blocking with no result, so remote exceptions reach the
    * caller. The four Strings go out in declaration order.
    */
   void setOpenApi(String appId, String openId, String accessToken, String payToken) throws RemoteException;

   /**
    * Transaction 1, one-way. It carries a single int.
    */
   void setPlayCapacity(int capacity) throws RemoteException;

   /**
    * Transaction 15, one-way. The listener is passed as a binder, or as null.
    */
   void setPlayListener(IPlayListenerAIDL listener) throws RemoteException;

   /**
    * Transaction 49, one-way. playId then state are sent as ints.
    */
   void setPlayingState(int playId, int state) throws RemoteException;

   /**
    * Transaction 16, one-way. The listener crosses as a binder, so null arrives as null.
    */
   void setPrepareListener(IPrepareListenerAIDL listener) throws RemoteException;

   /**
    * Transaction 57, one-way. playId then remainTime are sent as ints.
    */
   void setRemainTime(int playId, int remainTime) throws RemoteException;

   /**
    * Transaction 36, one-way. It carries a single String.
    */
   void setServerConfig(String config) throws RemoteException;

   /**
    * Transaction 47, one-way. It carries a single String.
    */
   void setUpc(String upc) throws RemoteException;

   /**
    * Transaction 50, one-way. It carries a single String.
    */
   void setUpdateModleServerConfig(String config) throws RemoteException;

   /**
    * Transaction 33, one-way. The map goes through writeMap and is read back as a HashMap with the
    * Stub's class loader.
    */
   void setUserData(Map userData) throws RemoteException;

   /**
    * Transaction 58, one-way. The arguments go out as a binder (or null), then the String, then
    * the map, and the Stub reads them in that order.
    */
   void setUtils(IUtilsAIDL utils, String path, Map config) throws RemoteException;

   /**
    * Transaction 4, blocking. It sends one String and returns one String.
    */
   String startAdvPlay(String vid) throws RemoteException;

   /**
    * Transaction 22, blocking. It sends three Strings, an int and a String, in that order, and
    * returns an int.
    */
   int startLivePlay(String progId, String url, String format, int type, String extra) throws RemoteException;

   /**
    * Transaction 2, blocking. The listener's binder is written between startPos and the two maps,
    * so the Stub must read it at exactly that point. extraParams is read before reportParams.
    */
   int startOnlineOrOfflinePlay(int dlType, String vid, String definition, String cookie, boolean isCharge, boolean isOffline, int startPos, IPlayListenerAIDL listener, Map extraParams, Map reportParams) throws RemoteException;

   /**
    * Transaction 23, one-way. It carries only the playId.
    */
   void stopLivePlay(int playId) throws RemoteException;

   /**
    * Transaction 5, one-way. It carries only the playId, so a caller gets no confirmation that
    * playback stopped.
    */
   void stopPlay(int playId) throws RemoteException;

   /**
    * Receiving side of the contract. A subclass supplies the method bodies, and incoming
    * transactions are decoded here and routed to them. The Stub is itself the Binder object handed
    * to other processes.
    */
   public abstract static class Stub extends Binder implements IPlayManagerAIDL {
      /**
       * Token used by writeInterfaceToken and enforceInterface. The methods below repeat this same
       * literal, so any change has to be made in every copy at once.
       */
      private static final String DESCRIPTOR = "com.tencent.httpproxy.aidl.IPlayManagerAIDL";
      /**
       * Codes for each call, ranging from 1 to 61. onTransact's case labels and Proxy's transact
       * calls use the same numbers as literals, so renumbering one place without the others would
       * route calls to the wrong method.
       */
      static final int TRANSACTION_GetDownloadSpeed = 32;
      static final int TRANSACTION_StartPlayByUrl = 30;
      static final int TRANSACTION_appToBack = 40;
      static final int TRANSACTION_appToFront = 41;
      static final int TRANSACTION_buildCaptureImageURLMP4 = 9;
      static final int TRANSACTION_buildPlayURLMP4 = 7;
      static final int TRANSACTION_buildPlayURLMP4Back = 8;
      static final int TRANSACTION_clearChargeVideoInfo = 56;
      static final int TRANSACTION_deinit = 34;
      static final int TRANSACTION_exitSubProcess = 59;
      static final int TRANSACTION_getAppCurrentSpeed = 53;
      static final int TRANSACTION_getCkeyVer = 37;
      static final int TRANSACTION_getCurrentDuration = 45;
      static final int TRANSACTION_getCurrentOffset = 12;
      static final int TRANSACTION_getCurrentPlayCDNURL = 27;
      static final int TRANSACTION_getCurrentPlayURL = 26;
      static final int TRANSACTION_getCurrentVersion = 38;
      static final int TRANSACTION_getDWType = 20;
      static final int TRANSACTION_getDlnaUrl = 3;
      static final int TRANSACTION_getErrorCode = 10;
      static final int TRANSACTION_getPlayErrorCodeStr = 52;
      static final int TRANSACTION_getPlayInfo = 51;
      static final int TRANSACTION_getPlayPropertyInfo = 60;
      static final int TRANSACTION_getRecordDuration = 44;
      static final int TRANSACTION_getSubTitlePath = 61;
      static final int TRANSACTION_getTimecostReport = 17;
      static final int TRANSACTION_getTotalOffset = 13;
      static final int TRANSACTION_isExistP2P = 42;
      static final int TRANSACTION_isLocalVideo = 11;
      static final int TRANSACTION_isOfflineRecord = 43;
      static final int TRANSACTION_isPermitForceOnline = 46;
      static final int TRANSACTION_pauseDownloadOn3G = 28;
      static final int TRANSACTION_prepareMP4 = 6;
      static final int TRANSACTION_pushEvent = 39;
      static final int TRANSACTION_resumeDownloadOn3G = 29;
      static final int TRANSACTION_setAdvDownloadListener = 14;
      static final int TRANSACTION_setConfig = 54;
      static final int TRANSACTION_setCookie = 18;
      static final int TRANSACTION_setErrorCode = 21;
      static final int TRANSACTION_setIsVip = 35;
      static final int TRANSACTION_setLiveLibraryPath = 24;
      static final int TRANSACTION_setMaxUseMemory = 25;
      static final int TRANSACTION_setModuleUpdateP2PVersion = 48;
      static final int TRANSACTION_setNextVid = 55;
      static final int TRANSACTION_setNextVidByUrl = 31;
      static final int TRANSACTION_setOpenApi = 19;
      static final int TRANSACTION_setPlayCapacity = 1;
      static final int TRANSACTION_setPlayListener = 15;
      static final int TRANSACTION_setPlayingState = 49;
      static final int TRANSACTION_setPrepareListener = 16;
      static final int TRANSACTION_setRemainTime = 57;
      static final int TRANSACTION_setServerConfig = 36;
      static final int TRANSACTION_setUpc = 47;
      static final int TRANSACTION_setUpdateModleServerConfig = 50;
      static final int TRANSACTION_setUserData = 33;
      static final int TRANSACTION_setUtils = 58;
      static final int TRANSACTION_startAdvPlay = 4;
      static final int TRANSACTION_startLivePlay = 22;
      static final int TRANSACTION_startOnlineOrOfflinePlay = 2;
      static final int TRANSACTION_stopLivePlay = 23;
      static final int TRANSACTION_stopPlay = 5;

      /**
       * Registers this object as the local implementation for the descriptor.
       * Binder.queryLocalInterface can then return it directly to callers in the same process.
       */
      public Stub() {
         // attachInterface is what lets asInterface skip the Proxy when caller and implementation
         // share a process.
         this.attachInterface(this, "com.tencent.httpproxy.aidl.IPlayManagerAIDL");
      }

      /**
       * Turns a raw IBinder into the interface. A null binder gives null. A binder whose local
       * interface is this type gives that object, so calls run as plain method calls with no
       * parceling. Any other binder is wrapped in a new Proxy that parcels each call.
       */
      public static IPlayManagerAIDL asInterface(IBinder binder) {
         IPlayManagerAIDL result;
         if (binder == null) {
            result = null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // queryLocalInterface returns null for a remote binder. The instanceof check also
            // guards against a local interface of another type registered under this descriptor.
            if (localInterface != null && localInterface instanceof IPlayManagerAIDL) {
               result = (IPlayManagerAIDL)localInterface;
            } else {
               // A new Proxy is made on each call for a remote binder, so two calls return
               // distinct wrappers around the same IBinder.
               result = new IPlayManagerAIDL.Stub.Proxy(binder);
            }
         }

         return result;
      }

      /**
       * The Stub is its own Binder, so this returns this. Proxy instead returns the remote binder
       * it wraps.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Decodes one incoming call. For each code it checks the token, reads arguments in the order
       * Proxy wrote them, and calls the implementation. Blocking calls then get writeNoException
       * and, where there is one, a result. One-way cases write nothing to reply. If the
       * implementation throws, the exception leaves this method before writeNoException runs.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled = true;
         // Every case ends with break and falls through to return handled, which stays true. Only
         // the default branch can yield another value.
         switch(code) {
         // One-way case: it reads one int and calls the method, and writes no reply because Proxy
         // sent flag 1 with no reply parcel.
         case 1:
            // enforceInterface throws SecurityException when the parcel's token is not this
            // descriptor, so a call sent to the wrong interface stops before any argument is read.
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setPlayCapacity(data.readInt());
            break;
         // Arguments are pulled into locals one by one to keep the read order explicit. For
         // example, dlType, vid, definition, cookie, isCharge, isOffline and startPos are read in
         // exactly the order Proxy wrote them.
         case 2: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int dlType = data.readInt();
            String vid = data.readString();
            String definition = data.readString();
            String cookie = data.readString();
            // Booleans come across as ints, and any nonzero value means true. Proxy sends true as
            // 1, so 1 != 0 gives true.
            boolean isCharge = data.readInt() != 0;
            boolean isOffline = data.readInt() != 0;
            int startPos = data.readInt();
            // The listener arrives as a binder and is wrapped again by
            // IPlayListenerAIDL.Stub.asInterface. A null binder gives a null listener.
            IPlayListenerAIDL listener = IPlayListenerAIDL.Stub.asInterface(data.readStrongBinder());
            // The same class loader is used for both maps, so the classes inside them must be
            // visible to the loader that loaded this Stub.
            ClassLoader classLoader = this.getClass().getClassLoader();
            // The two readHashMap calls run left to right as Java evaluates arguments. The first
            // map read is extraParams and the second is reportParams, matching Proxy's write
            // order.
            int result = this.startOnlineOrOfflinePlay(dlType, vid, definition, cookie, isCharge, isOffline, startPos, listener, data.readHashMap(classLoader), data.readHashMap(classLoader));
            // writeNoException puts the success marker first, so Proxy's readException finds it
            // and moves on to read the int.
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 3: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // All reads here are inline. Java evaluates arguments left to right, so they consume
            // the parcel in parameter order: int, three Strings, two int-encoded booleans, a
            // String, then the map.
            int result = this.getDlnaUrl(data.readInt(), data.readString(), data.readString(), data.readString(), data.readInt() != 0, data.readInt() != 0, data.readString(), data.readHashMap(this.getClass().getClassLoader()));
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 4: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.startAdvPlay(data.readString());
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         // One-way: only the playId is read, and no reply is written.
         case 5:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.stopPlay(data.readInt());
            break;
         case 6:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.prepareMP4(data.readInt());
            break;
         case 7: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.buildPlayURLMP4(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         // writeStringArray writes a length and then each element, and a null array is marked so
         // Proxy's createStringArray returns null.
         case 8: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String[] result = this.buildPlayURLMP4Back(data.readInt());
            reply.writeNoException();
            reply.writeStringArray(result);
            break;
         }
         case 9: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.buildCaptureImageURLMP4(data.readInt(), data.readInt() != 0);
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 10: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getErrorCode(data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 11: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            boolean result = this.isLocalVideo(data.readInt());
            reply.writeNoException();
            // The boolean result is written as 1 or 0 for Proxy to read back with readInt() != 0.
            reply.writeInt(result ? 1 : 0);
            break;
         }
         case 12: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // The long is written with writeLong so Proxy's readLong gets the full value.
            long result = this.getCurrentOffset(data.readInt());
            reply.writeNoException();
            reply.writeLong(result);
            break;
         }
         case 13: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            long result = this.getTotalOffset(data.readInt());
            reply.writeNoException();
            reply.writeLong(result);
            break;
         }
         case 14:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // The three listener cases (14, 15 and 16) are one-way. Each unwraps a binder into its
            // listener interface, and null stays null.
            this.setAdvDownloadListener(IAdvDownloadListenerAIDL.Stub.asInterface(data.readStrongBinder()));
            break;
         case 15:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setPlayListener(IPlayListenerAIDL.Stub.asInterface(data.readStrongBinder()));
            break;
         case 16:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setPrepareListener(IPrepareListenerAIDL.Stub.asInterface(data.readStrongBinder()));
            break;
         case 17: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            ITimecostReportAIDL report = this.getTimecostReport(data.readInt());
            reply.writeNoException();
            // A null report is written as a null binder rather than calling asBinder on it. Proxy
            // then turns that back into null.
            reply.writeStrongBinder(report != null ? report.asBinder() : null);
            break;
         }
         // Case 18 writes writeNoException but no value. Proxy still waits for it and calls
         // readException, so setCookie completes synchronously.
         case 18:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setCookie(data.readString());
            reply.writeNoException();
            break;
         // Case 19 is blocking with no result, the same as case 18. The four Strings are read in
         // declaration order.
         case 19:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setOpenApi(data.readString(), data.readString(), data.readString(), data.readString());
            reply.writeNoException();
            break;
         case 20: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getDWType();
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 21: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.setErrorCode(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 22: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.startLivePlay(data.readString(), data.readString(), data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 23:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.stopLivePlay(data.readInt());
            break;
         case 24: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.setLiveLibraryPath(data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 25:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setMaxUseMemory(data.readInt());
            break;
         case 26: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getCurrentPlayURL();
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 27: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getCurrentPlayCDNURL(data.readInt());
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 28:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.pauseDownloadOn3G();
            break;
         case 29:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.resumeDownloadOn3G();
            break;
         case 30: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // Eleven inline reads in the exact order StartPlayByUrl writes them. The seventh value
            // is the int-encoded isCharge.
            int result = this.StartPlayByUrl(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt() != 0, data.readString(), data.readInt(), data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 31: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // The sixth read is the boolean flag, sent as an int. The last two Strings are path
            // then extra.
            int result = this.setNextVidByUrl(data.readInt(), data.readInt(), data.readString(), data.readString(), data.readInt(), data.readInt() != 0, data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 32: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.GetDownloadSpeed(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 33:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // One-way map transfer: the map is read with this class's loader, and nothing is
            // replied.
            this.setUserData(data.readHashMap(this.getClass().getClassLoader()));
            break;
         case 34:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.deinit();
            break;
         case 35:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setIsVip(data.readInt() != 0);
            break;
         case 36:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setServerConfig(data.readString());
            break;
         case 37: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getCkeyVer();
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 38: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getCurrentVersion();
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 39:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.pushEvent(data.readInt());
            break;
         case 40:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.appToBack();
            break;
         case 41:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.appToFront();
            break;
         case 42: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            boolean result = this.isExistP2P();
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            break;
         }
         case 43: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            boolean result = this.isOfflineRecord(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            break;
         }
         case 44: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getRecordDuration(data.readString(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 45: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            long result = this.getCurrentDuration(data.readInt());
            reply.writeNoException();
            reply.writeLong(result);
            break;
         }
         case 46: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            boolean result = this.isPermitForceOnline(data.readInt());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            break;
         }
         case 47:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setUpc(data.readString());
            break;
         case 48:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setModuleUpdateP2PVersion(data.readString());
            break;
         case 49:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setPlayingState(data.readInt(), data.readInt());
            break;
         case 50:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setUpdateModleServerConfig(data.readString());
            break;
         case 51: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getPlayInfo(data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 52: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getPlayErrorCodeStr(data.readInt());
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         case 53: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getAppCurrentSpeed();
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 54:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setConfig(data.readString());
            break;
         // The locals mirror setNextVid's write order: vid, definition, three booleans, startPos,
         // skipEnd. Both longs use readLong to match Proxy's writeLong.
         case 55: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String vid = data.readString();
            String definition = data.readString();
            boolean isCharge = data.readInt() != 0;
            boolean isOffline = data.readInt() != 0;
            boolean flag = data.readInt() != 0;
            long startPos = data.readLong();
            long skipEnd = data.readLong();
            ClassLoader classLoader = this.getClass().getClassLoader();
            // extraParams is read first and reportParams second. Swapping the two readHashMap
            // calls would hand each map to the other parameter.
            int result = this.setNextVid(vid, definition, isCharge, isOffline, flag, startPos, skipEnd, data.readHashMap(classLoader), data.readHashMap(classLoader));
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 56:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.clearChargeVideoInfo();
            break;
         case 57:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.setRemainTime(data.readInt(), data.readInt());
            break;
         case 58:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            // Arguments are read as binder, then String, then map, left to right. This must match
            // setUtils in Proxy.
            this.setUtils(IUtilsAIDL.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readHashMap(this.getClass().getClassLoader()));
            break;
         case 59:
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            this.exitSubProcess();
            break;
         case 60: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            int result = this.getPlayPropertyInfo(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result);
            break;
         }
         case 61: {
            data.enforceInterface("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            String result = this.getSubTitlePath(data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeString(result);
            break;
         }
         // This is the value of IBinder.INTERFACE_TRANSACTION, the code the framework uses to ask
         // a binder for its descriptor. It answers with the descriptor string and skips
         // enforceInterface.
         case 1598968902:
            reply.writeString("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
            break;
         // Unknown codes are passed to Binder.onTransact, and its result is returned instead of
         // true.
         default:
            return super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IPlayManagerAIDL {
         /**
          * The remote binder every call is sent through, fixed when the Proxy is built.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the wrapped remote binder, so passing this Proxy on to another process hands
          * over the original binder.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * The pattern shared by every blocking method: transact with flag 0 waits for the remote
          * side. readException rethrows any exception recorded in the reply before the result is
          * read. The finally block recycles both Parcels even when transact or readException
          * throws.
          */
         public int GetDownloadSpeed(int playId, int type) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(type);
               // Code 32 is what onTransact's case 32 decodes into GetDownloadSpeed.
               this.mRemote.transact(32, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * The pattern shared by every one-way method: only a data Parcel is obtained, transact
          * gets a null reply and flag 1, and the call does not wait for the remote side to finish.
          */
         public void appToBack() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               // Flag 1 is IBinder.FLAG_ONEWAY. With no reply parcel, remote exceptions are never
               // seen here.
               this.mRemote.transact(40, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 34, carrying only the interface token.
          */
         public void deinit() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(34, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 59, carrying only the token.
          */
         public void exitSubProcess() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(59, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 41, carrying only the token.
          */
         public void appToFront() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(41, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * The boolean is written as 1 or 0 right after playId, matching case 9's reads.
          */
         public String buildCaptureImageURLMP4(int playId, boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               // Example: flag true writes 1, and the Stub's data.readInt() != 0 turns it back
               // into true.
               data.writeInt(flag ? 1 : 0);
               this.mRemote.transact(9, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 7. It has the same layout as buildCaptureImageURLMP4 but is routed to
          * buildPlayURLMP4.
          */
         public String buildPlayURLMP4(int playId, boolean flag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(flag ? 1 : 0);
               this.mRemote.transact(7, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Reads the reply with createStringArray, which allocates a new array from the length and
          * elements written by case 8.
          */
         public String[] buildPlayURLMP4Back(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(8, data, reply, 0);
               reply.readException();
               return reply.createStringArray();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way, code 56, carrying only the token.
          */
         public void clearChargeVideoInfo() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(56, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Code 53, blocking. Only the token is sent, and one int is read back.
          */
         public int getAppCurrentSpeed() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(53, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 37, blocking. Only the token is sent.
          */
         public int getCkeyVer() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(37, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 45. The result is read as a long to match case 45's writeLong.
          */
         public long getCurrentDuration(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(45, data, reply, 0);
               reply.readException();
               return reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 12. It sends playId and reads back a long.
          */
         public long getCurrentOffset(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(12, data, reply, 0);
               reply.readException();
               return reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 27. It sends playId and reads back a String.
          */
         public String getCurrentPlayCDNURL(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(27, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 26. No playId is written, matching case 26, which reads nothing after the token.
          */
         public String getCurrentPlayURL() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(26, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 38, blocking. Only the token is sent.
          */
         public String getCurrentVersion() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(38, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 20, blocking. Only the token is sent.
          */
         public int getDWType() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(20, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Writes eight values in the order case 3 reads them inline. Any reordering here has to
          * be matched there.
          */
         public int getDlnaUrl(int dlType, String vid, String definition, String cookie, boolean isCharge, boolean isOffline, String extra, Map extraParams) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(dlType);
               data.writeString(vid);
               data.writeString(definition);
               data.writeString(cookie);
               data.writeInt(isCharge ? 1 : 0);
               data.writeInt(isOffline ? 1 : 0);
               data.writeString(extra);
               // writeMap needs every key and value to be a type Parcel can write. Otherwise it
               // throws before transact is reached.
               data.writeMap(extraParams);
               this.mRemote.transact(3, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 10. It sends playId and reads back an int.
          */
         public int getErrorCode(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(10, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 52. It sends playId and reads back a String.
          */
         public String getPlayErrorCodeStr(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(52, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 51. It writes playId then key.
          */
         public String getPlayInfo(int playId, String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeString(key);
               this.mRemote.transact(51, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 60. It sends two ints and reads back one.
          */
         public int getPlayPropertyInfo(int playId, int propertyId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(propertyId);
               this.mRemote.transact(60, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 44. It writes vid then format and reads back an int.
          */
         public int getRecordDuration(String vid, String format) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(vid);
               data.writeString(format);
               this.mRemote.transact(44, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 61. It writes playId then language and reads back a String.
          */
         public String getSubTitlePath(int playId, String language) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeString(language);
               this.mRemote.transact(61, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 17. The reply holds a binder rather than data, and it is wrapped through
          * ITimecostReportAIDL.Stub.asInterface, so null maps to null.
          */
         public ITimecostReportAIDL getTimecostReport(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(17, data, reply, 0);
               reply.readException();
               return ITimecostReportAIDL.Stub.asInterface(reply.readStrongBinder());
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 13. It sends playId and reads back a long.
          */
         public long getTotalOffset(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(13, data, reply, 0);
               reply.readException();
               return reply.readLong();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Returns the same descriptor string the Stub registers and checks.
          */
         public String getInterfaceDescriptor() {
            return "com.tencent.httpproxy.aidl.IPlayManagerAIDL";
         }

         /**
          * Code 42. The int reply is turned into a boolean, with any nonzero value meaning true.
          */
         public boolean isExistP2P() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(42, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 11. It sends playId and reads back an int-encoded boolean.
          */
         public boolean isLocalVideo(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(11, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 43. It writes vid then format and reads back an int-encoded boolean.
          */
         public boolean isOfflineRecord(String vid, String format) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(vid);
               data.writeString(format);
               this.mRemote.transact(43, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 46. It sends playId and reads back an int-encoded boolean.
          */
         public boolean isPermitForceOnline(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(46, data, reply, 0);
               reply.readException();
               return reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way, code 28, carrying only the token.
          */
         public void pauseDownloadOn3G() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(28, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 6. Only playId follows the token.
          */
         public void prepareMP4(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(6, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 39. It carries one int.
          */
         public void pushEvent(int event) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(event);
               this.mRemote.transact(39, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 29, carrying only the token.
          */
         public void resumeDownloadOn3G() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               this.mRemote.transact(29, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 14. The listener's binder is written, or null when the listener is null.
          */
         public void setAdvDownloadListener(IAdvDownloadListenerAIDL listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               // Sending asBinder rather than the object itself lets the remote side reach this
               // listener through Binder. For a Proxy listener it forwards the binder that Proxy
               // already wraps.
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               this.mRemote.transact(14, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 54. It carries one String.
          */
         public void setConfig(String config) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(config);
               this.mRemote.transact(54, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Blocking, code 18, with no result. The reply Parcel exists only so that readException
          * can surface a remote failure.
          */
         public void setCookie(String cookie) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(cookie);
               this.mRemote.transact(18, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Code 21. It writes playId then errorCode and returns the int from the reply.
          */
         public int setErrorCode(int playId, int errorCode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(errorCode);
               this.mRemote.transact(21, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way, code 35. isVip is written as 1 or 0.
          */
         public void setIsVip(boolean isVip) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(isVip ? 1 : 0);
               this.mRemote.transact(35, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Code 24. It sends path and returns the int from the reply.
          */
         public int setLiveLibraryPath(String path) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(path);
               this.mRemote.transact(24, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way, code 25. It carries one int.
          */
         public void setMaxUseMemory(int maxMemory) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(maxMemory);
               this.mRemote.transact(25, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 48. It carries one String.
          */
         public void setModuleUpdateP2PVersion(String version) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(version);
               this.mRemote.transact(48, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Writes nine values in the exact order case 55 reads them. Example: isCharge true,
          * isOffline false, flag true go out as 1, 0, 1 and come back as true, false, true.
          */
         public int setNextVid(String vid, String definition, boolean isCharge, boolean isOffline, boolean flag, long startPos, long skipEnd, Map extraParams, Map reportParams) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(vid);
               data.writeString(definition);
               data.writeInt(isCharge ? 1 : 0);
               data.writeInt(isOffline ? 1 : 0);
               data.writeInt(flag ? 1 : 0);
               // Both positions are written as longs, so case 55 must read them with readLong, not
               // readInt.
               data.writeLong(startPos);
               data.writeLong(skipEnd);
               // extraParams goes before reportParams, and case 55 relies on that order.
               data.writeMap(extraParams);
               data.writeMap(reportParams);
               this.mRemote.transact(55, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 31. The eight values are written in declaration order, with flag as 1 or 0.
          */
         public int setNextVidByUrl(int playId, int dlType, String vid, String url, int duration, boolean flag, String path, String extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(dlType);
               data.writeString(vid);
               data.writeString(url);
               data.writeInt(duration);
               data.writeInt(flag ? 1 : 0);
               data.writeString(path);
               data.writeString(extra);
               this.mRemote.transact(31, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Blocking, code 19, with no result, like setCookie. The four Strings are written in
          * declaration order.
          */
         public void setOpenApi(String appId, String openId, String accessToken, String payToken) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(appId);
               data.writeString(openId);
               data.writeString(accessToken);
               data.writeString(payToken);
               this.mRemote.transact(19, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * One-way, code 1. It carries one int.
          */
         public void setPlayCapacity(int capacity) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(capacity);
               this.mRemote.transact(1, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 15. The listener's binder is written, or null.
          */
         public void setPlayListener(IPlayListenerAIDL listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               this.mRemote.transact(15, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 49. It writes playId then state.
          */
         public void setPlayingState(int playId, int state) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(state);
               this.mRemote.transact(49, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 16. The listener's binder is written, or null.
          */
         public void setPrepareListener(IPrepareListenerAIDL listener) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               this.mRemote.transact(16, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 57. It writes playId then remainTime.
          */
         public void setRemainTime(int playId, int remainTime) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               data.writeInt(remainTime);
               this.mRemote.transact(57, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 36. It carries one String.
          */
         public void setServerConfig(String config) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(config);
               this.mRemote.transact(36, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 47. It carries one String.
          */
         public void setUpc(String upc) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(upc);
               this.mRemote.transact(47, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 50. It carries one String.
          */
         public void setUpdateModleServerConfig(String config) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(config);
               this.mRemote.transact(50, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 33. The map is written with writeMap, so its contents must be types
          * Parcel can write.
          */
         public void setUserData(Map userData) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeMap(userData);
               this.mRemote.transact(33, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 58. It writes the binder (or null), then path, then the map, matching
          * case 58's read order.
          */
         public void setUtils(IUtilsAIDL utils, String path, Map config) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeStrongBinder(utils != null ? utils.asBinder() : null);
               data.writeString(path);
               data.writeMap(config);
               this.mRemote.transact(58, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Code 4. It sends vid and returns the String from the reply.
          */
         public String startAdvPlay(String vid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(vid);
               this.mRemote.transact(4, data, reply, 0);
               reply.readException();
               return reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 22. It writes three Strings, an int and a String, in the order case 22 reads them.
          */
         public int startLivePlay(String progId, String url, String format, int type, String extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeString(progId);
               data.writeString(url);
               data.writeString(format);
               data.writeInt(type);
               data.writeString(extra);
               this.mRemote.transact(22, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * Code 2. The listener's binder sits between startPos and the two maps. Moving it would
          * shift every later read in case 2.
          */
         public int startOnlineOrOfflinePlay(int dlType, String vid, String definition, String cookie, boolean isCharge, boolean isOffline, int startPos, IPlayListenerAIDL listener, Map extraParams, Map reportParams) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(dlType);
               data.writeString(vid);
               data.writeString(definition);
               data.writeString(cookie);
               data.writeInt(isCharge ? 1 : 0);
               data.writeInt(isOffline ? 1 : 0);
               data.writeInt(startPos);
               data.writeStrongBinder(listener != null ? listener.asBinder() : null);
               data.writeMap(extraParams);
               data.writeMap(reportParams);
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }

         /**
          * One-way, code 23. It carries only playId.
          */
         public void stopLivePlay(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(23, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * One-way, code 5. It carries only playId, so the caller gets no confirmation.
          */
         public void stopPlay(int playId) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playId);
               this.mRemote.transact(5, data, (Parcel)null, 1);
            } finally {
               data.recycle();
            }

         }

         /**
          * Code 30. It writes eleven values in declaration order, with isCharge as 1 or 0 in the
          * seventh slot, and returns the int from the reply.
          */
         public int StartPlayByUrl(int playType, int dlType, int format, String vid, String url, int duration, boolean isCharge, String path, int startTime, int endTime, String extra) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.tencent.httpproxy.aidl.IPlayManagerAIDL");
               data.writeInt(playType);
               data.writeInt(dlType);
               data.writeInt(format);
               data.writeString(vid);
               data.writeString(url);
               data.writeInt(duration);
               data.writeInt(isCharge ? 1 : 0);
               data.writeString(path);
               data.writeInt(startTime);
               data.writeInt(endTime);
               data.writeString(extra);
               this.mRemote.transact(30, data, reply, 0);
               reply.readException();
               return reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }
         }
      }
   }
}
