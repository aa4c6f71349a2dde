/*
 * Bound service that exposes an AIDL API to other apps for operation data requests. Each binder
 * call first passes a caller permission check in onTransact, then goes to its method, which logs
 * and delegates to the OperationManager singleton. isSupportApi answers from the fixed
 * supportedApis list.
 */
package com.lanvenex.video.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.operation.OperationManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.aidl.IKTVideoSDKAPICallback;
import com.lanvenex.video.aidl.IKTVideoSDKAPIService;
import com.lanvenex.video.logic.ApplicationConfig;

public class OperationService extends TvBaseService {

    /**
     * The permission name is built from this app's package name when the class is loaded.
     */
    private static final String permission = ApplicationConfig.getPackageName() + ".permission.OPERATION";
    /**
     * Lists the binder methods, by name, that isSupportApi reports as available.
     */
    public final String supportedApis[] = new String[]{
            "requestActList",
            "requestData",
            "isSupportApi",
            "setData"};

    private final IKTVideoSDKAPIService.Stub binder = new IKTVideoSDKAPIService.Stub() {

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Checked here, where the calling app is known; in onBind the app would check itself.
            if (checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid())
                    == PackageManager.PERMISSION_DENIED) {
                TVCommonLog.e("OperationService", "permission denied!");
                // Returning false skips dispatch, so none of the API methods run and the reply
                // stays empty.
                return false;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public boolean isSupportApi(String api) throws RemoteException {
            TVCommonLog.i("OperationService", "api=" + api);
            return containsApi(supportedApis, api);
        }

        @Override
        public void requestActList(String appid, String appkey, String extra, IKTVideoSDKAPICallback callback) throws RemoteException {
            TVCommonLog.i("OperationService", "appid=" + appid + "appkey=" + appkey + ",extra=" + extra);
            OperationManager.getInstance().fetchData(appid, appkey, extra, callback);
        }

        @Override
        public void requestData(String type, String appid, String appkey, String extra, IKTVideoSDKAPICallback callback) throws RemoteException {
            TVCommonLog.i("OperationService", "appid=" + appid + "appkey=" + appkey + ",extra=" + extra);
            OperationManager.getInstance().handleRequest(type, appid, appkey, extra, callback);
        }

        @Override
        public void setData(String appid, String appkey, String extra) throws RemoteException {
            TVCommonLog.i("OperationService", "setData type=" + appid + " data=" + appkey);
            OperationManager.getInstance().setData(appid, appkey, extra);
        }
    };

    /**
     * Linear search with TextUtils.equals. It returns false for an empty array, and for a null
     * element because no listed entry is null.
     */
    public boolean containsApi(String api[], String elment) {
        boolean result = false;
        for (String apiItem : api) {
            if (TextUtils.equals(apiItem, elment)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance, so all clients share it.
        return binder;
    }
}
