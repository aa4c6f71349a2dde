/*
 * Bridges a WebView page and a bound app service: the page calls the JavaScript-annotated methods,
 * and most of them forward their JSON string to the remote service and hand its reply back to the
 * page. The browser also calls the page-load and activity-status callbacks, which go to the same
 * service. bindServices must run first, because the service proxy is only set once the platform
 * reports the connection; until then, and after a disconnect, service-backed calls return an empty
 * string. A few calls also set static flags in H5Utils or finish the hosting activity after the
 * service call succeeds.
 */
package com.tencent.qqlivetv.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the JavaScript-facing contract and the browser callback contract, so a single
 * instance serves both, sharing one service proxy.
 */
public class H5TVAPIClinetProxy implements H5TVPAICommJsInterface, H5AidlInterface {

    private static final String TAG = "H5TVAPIClinetProxy";

    /**
     * Used to bind and unbind, to finish the page after login, play and preview calls, and,
     * through instanceof checks, to reach H5BrowserActivity-specific methods.
     */
    private Activity mActivity;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each forwarding method
     * checks it before calling, so a call made while unbound is skipped rather than failing.
     */
    private IH5TVAPIService mService;
    /**
     * Created once in the constructor so that unBindServices hands unbindService the same
     * ServiceConnection object that bindService registered.
     */
    private MyServiceConnection connection;
    /**
     * Optional listener, told about connect and disconnect; it must be set before binding to hear
     * the first connection.
     */
    private ConnectionListener mServiceConnectedCallback;

    public H5TVAPIClinetProxy(Activity activity) {
        this.mActivity = activity;
        connection = new MyServiceConnection();
    }

    public void setH5ServiceConnectedCallback(ConnectionListener callback) {
        this.mServiceConnectedCallback = callback;
    }

    /**
     * Binding is asynchronous: this returns at once, and mService stays null until
     * onServiceConnected runs. The intent is limited to the package reported by AppSettingProxy,
     * and BIND_AUTO_CREATE starts the service if it is not running. Does nothing when the activity
     * is null.
     */
    public void bindServices() {
        if (mActivity != null) {
            Intent intent = new Intent("com.lanvenex.video.H5TVAPI.start_service");
            intent.setPackage(AppSettingProxy.getInstance().getPackageName());
            mActivity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does not clear mService; the proxy object stays assigned after unbinding.
     */
    public void unBindServices() {
        if (mActivity != null) {
            mActivity.unbindService(connection);
        }
    }

    /**
     * Handled locally, without the service, for any non-empty input.
     */
    @JavascriptInterface
    @Override
    public String log(String msg) {
        // An empty or null msg returns an empty string instead of a JSON result.
        if (!TextUtils.isEmpty(msg)) {
            try {
                // For input {"msg":"hi"} this logs hi. Input that is not JSON, or has no msg
                // field, only logs the exception, and the success result below is still returned.
                String mMsg = new JSONObject(msg).getString("msg");
                if (!TextUtils.isEmpty(mMsg)) {
                    TvLog.i(TAG, mMsg);
                }
            } catch (JSONException e) {
                TvLog.e(TAG, "log JSONException : " + e.getMessage());
            }
            HashMap<String, Object> value = new HashMap<String, Object>();
            return H5Utils.getJSAPIReturnMsg(0, "log success", value);
        }
        return "";
    }

    /**
     * Same pattern as the plain forwarding calls below: the result is the service's reply, or an
     * empty string when the service is unbound or the remote call throws RemoteException.
     */
    @JavascriptInterface
    @Override
    public String getUserInfo(String info) {
        TvLog.i(TAG, "jsapi getUserInfo ");
        String userInfo = "";
        if (mService != null) {
            try {
                userInfo = mService.getUserInfo(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getUserInfo RemoteException : " + e.getMessage());
            }
        }
        return userInfo;
    }

    @JavascriptInterface
    @Override
    public String getQUA(String params) {
        TvLog.i(TAG, "jsapi getQUA ");
        String userInfo = "";
        if (mService != null) {
            try {
                userInfo = mService.getQUA(params);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getQUA RemoteException : " + e.getMessage());
            }
        }
        return userInfo;
    }

    @JavascriptInterface
    @Override
    public String getAppInfo(String info) {
        TvLog.i(TAG, "jsapi getAppInfo ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.getAppInfo(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getAppInfo RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String getWebkeyFlag(String key) {
        TvLog.i(TAG, "jsapi getWebkeyFlag ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.getWebkeyFlag(key);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getWebkeyFlag RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    /**
     * Forwards the login data, then records that the login state changed, and closes the page when
     * loginMode is 0.
     */
    @JavascriptInterface
    @Override
    public String onlogin(String info) {
        TvLog.i(TAG, "jsapi onlogin ");
        String appInfo = "";
        // Stays -1 if info is not JSON or lacks an integer loginMode, so the page is not closed,
        // but the data is still forwarded.
        int loginMode = -1;
        try {
            loginMode = new JSONObject(info).getInt("loginMode");
        } catch (JSONException e) {
            TvLog.e(TAG, "onlogin JSONException : " + e.getMessage());
        }
        if (mService != null) {
            try {
                appInfo = mService.onlogin(info);
                // Reached only when the remote call returns without an exception; with no service
                // bound, neither the flag nor the finish happens.
                H5Utils.setIsLoginStateChaged(true);
                if (loginMode == 0) {
                    H5Utils.finish(mActivity);
                }
            } catch (RemoteException e) {
                TvLog.e(TAG, "onlogin RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String startLiveDetail(String info) {
        TvLog.i(TAG, "jsapi startLiveDetail ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.startLiveDetail(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startLiveDetail RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String startPlayer(String info) {
        TvLog.i(TAG, "jsapi startPlayer ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.startPlayer(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startPlayer RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String startDetail(String info) {
        TvLog.i(TAG, "jsapi startDetail ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.startDetail(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startDetail RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String startBind(String info) {
        TvLog.i(TAG, "jsapi startBind ");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.startBind(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startBind RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String notifySyncFollowList(String info) {
        TvLog.i(TAG, "jsapi notifySyncFollowList");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.notifySyncFollowList(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "notifySyncFollowList RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    @JavascriptInterface
    @Override
    public String startSportsMatchActivity(String info) {
        TvLog.i(TAG, "jsapi startSportsMatchActivity");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.startSportsMatchActivity(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startSportsMatchActivity RemoteException : " + e.getMessage());
            }
        }

        return appInfo;
    }

    /**
     * The service call comes first, so a non-JSON info string or one missing key is still
     * forwarded, and only the pay and login handling is skipped. A RemoteException also skips that
     * handling.
     */
    @JavascriptInterface
    @Override
    public String setInfo(String info) {
        TvLog.i(TAG, "jsapi setInfo");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.setInfo(info);
                JSONObject readerReceiver = new JSONObject(info);
                String actionId = readerReceiver.getString("key");
                // For key pay the same info also goes through onPay, which makes a second service
                // call, to its onPay method, and sets the pay flag and tips.
                if("pay".equals(actionId))
                	onPay(info);
                if("login".equals(actionId)) {
                	H5Utils.setIsLoginStateChaged(true);
                }
            } catch (RemoteException e) {
                TvLog.e(TAG, "setInfo RemoteException : " + e.getMessage());
            } catch (JSONException e) {
                TvLog.e(TAG, "setInfo JSONException : " + e.getMessage());
			}
        }
        return appInfo;
    }

    /**
     * The pay flag is set only after the remote call succeeds; a missing or empty tips field
     * leaves the stored tips unchanged, but the flag stays set.
     */
    @JavascriptInterface
    @Override
    public String onPay(String info) {
        TvLog.i(TAG, "jsapi onPay");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.onPay(info);
                H5Utils.setIsPay(true);
                try {
                    String tips = new JSONObject(info).getString("tips");
                    if(!TextUtils.isEmpty(tips))
                        H5Utils.setDalmeTra(tips);
                } catch (JSONException e) {
                    TvLog.e(TAG, "onPay JSONException : " + e.getMessage());
                }
            } catch (RemoteException e) {
                TvLog.e(TAG, "onPay RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    /**
     * Everything after the remote call runs only if it returns without an exception. Pop-back is
     * turned off on H5BrowserActivity before the page is finished, and the preview flag is set
     * first so it is in place when the page closes.
     */
    @JavascriptInterface
    @Override
    public String tryPlay(String info) {
        TvLog.i(TAG, "jsapi tryPlay");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.tryPlay(info);
                if(mActivity instanceof H5BrowserActivity) {
                    ((H5BrowserActivity)mActivity).setFinishNeedPopback(false);
                }
                H5Utils.setIsCanPlayPreview(true);
                H5Utils.finish(mActivity);
            } catch (RemoteException e) {
                TvLog.e(TAG, "tryPlay RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    /**
     * Does the same as onPay, then closes the page. The tips parsing has its own try, so bad JSON
     * still lets the finish run.
     */
    @JavascriptInterface
    @Override
    public String play(String info) {
        TvLog.i(TAG, "jsapi Play");
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.play(info);
                H5Utils.setIsPay(true);
                try {
                    String tips = new JSONObject(info).getString("tips");
                    if(!TextUtils.isEmpty(tips))
                        H5Utils.setDalmeTra(tips);
                } catch (JSONException e) {
                    TvLog.e(TAG, "play JSONException : " + e.getMessage());
                }
                H5Utils.finish(mActivity);
            } catch (RemoteException e) {
                TvLog.e(TAG, "play RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    /**
     * Pure forwarding, with the same empty-string fallback as getUserInfo; the JSON is logged in
     * full before it is sent.
     */
    @JavascriptInterface
    @Override
    public String h5PageReport(String reportJson) {
        TvLog.i(TAG, "jsapi h5PageReport reportJson : " + reportJson);
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.h5PageReport(reportJson);
            } catch (RemoteException e) {
                TvLog.e(TAG, "h5PageReport RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Pure forwarding with the empty-string fallback. Unlike most calls here it writes no entry
     * log line.
     */
    @JavascriptInterface
    @Override
    public String writePayInfo(String reportJson) {
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.writePayInfo(reportJson);
            } catch (RemoteException e) {
                TvLog.e(TAG, "writePayInfo RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Forwards the action data unchanged; an empty string means the service was unbound or the
     * call failed.
     */
    @JavascriptInterface
    @Override
    public String jumpAppPage(String actionData) {
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.jumpAppPage(actionData);
            } catch (RemoteException e) {
                TvLog.e(TAG, "jumpAppPage RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Forwards the action data unchanged, with no entry log line.
     */
    @JavascriptInterface
    @Override
    public String startPay(String actionData) {
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.startPay(actionData);
            } catch (RemoteException e) {
                TvLog.e(TAG, "startPay RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Forwards the action data and returns the service reply, or an empty string.
     */
    @JavascriptInterface
    @Override
    public String open(String actionData) {
        TvLog.i(TAG, "jsapi open");
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.open(actionData);
            } catch (RemoteException e) {
                TvLog.e(TAG, "open RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Returns the service's reply for the key, or an empty string when unbound or on
     * RemoteException.
     */
    @JavascriptInterface
    @Override
    public String getInfo(String key) {
        TvLog.i(TAG, "jsapi getInfo");
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.getInfo(key);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getInfo RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Forwards the action unchanged; the empty-string fallback applies.
     */
    @JavascriptInterface
    @Override
    public String uploadLog(String action) {
        TvLog.i(TAG, "jsapi uploadLog");
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.uploadLog(action);
            } catch (RemoteException e) {
                TvLog.e(TAG, "uploadLog RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Forwards the action and returns the device information, or an empty string.
     */
    @JavascriptInterface
    @Override
    public String getDeviceInfo(String action) {
        TvLog.i(TAG, "jsapi getDeviceInfo");
        String reportInfo = "";
        if (mService != null) {
            try {
                reportInfo = mService.getDeviceInfo(action);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getDeviceInfo RemoteException : " + e.getMessage());
            }
        }
        return reportInfo;
    }

    /**
     * Always returns a JSON result, unlike the plain forwarding calls. For example, with no
     * service bound, ret stays -1 and the value is {"tvksey": ""}. With a bound service, ret is 0
     * even when the remote call then throws and skey stays empty.
     */
    @JavascriptInterface
    @Override
    public String getTvskey(String action) {
        TvLog.i(TAG, "jsapi getTvskey json : " + action);
        String skey = "";
        int ret = -1;
        HashMap<String, Object> value = new HashMap<String, Object>();
        try {
            // The callback name from cb is stored before the service is consulted, so it is
            // recorded even when unbound; input without cb leaves the holder untouched.
            String mcb = new JSONObject(action).getString("cb");
            TvLog.i(TAG, "jsapi getTvskey value : " + mcb);
            TvskeyHolder.setHandleKey(mcb);
        } catch (JSONException e) {
            TvLog.e(TAG, "getTvskey JSONException : " + e.getMessage());
        }
        if (mService != null) {
            ret = 0;
            try {
                skey = mService.getTvskey(action);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getTvskey RemoteException : " + e.getMessage());
            }
        }
        TvLog.i(TAG, "jsapi getTvskey skey empty : " + TextUtils.isEmpty(skey));
        // The skey is passed to the page even when it is empty.
        if (mActivity instanceof H5BrowserActivity) {
            ((H5BrowserActivity) mActivity).loadTvsekyJs(skey);
        }
        value.put("tvksey", skey);
        return H5Utils.getJSAPIReturnMsg(ret, "getTvskey call", value);
    }

    @JavascriptInterface
    @Override
    public String logout(final String action) {
        TvLog.i(TAG, "jsapi logout");
        if (mActivity != null && mActivity instanceof H5BrowserActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Read when the runnable runs, not when logout was called, so a disconnect in
                    // between skips the remote call.
                    if (mService != null) {
                        try {
                            mService.logout(action);
                        } catch (RemoteException e) {
                            TvLog.e(TAG, "logout RemoteException : " + e.getMessage());
                        }
                    }
                }
            });
        }

        HashMap<String, Object> value = new HashMap<String, Object>();
        return H5Utils.getJSAPIReturnMsg(0, "logout call", value);
    }

    /**
     * Answered by H5Utils alone, so it works before the service is bound.
     */
    @JavascriptInterface
    @Override
    public String getJsApiInfo(String action) {
        TvLog.i(TAG, "jsapi getJsapiInfo : " + action);
        return H5Utils.getJsApiInfo(action);
    }

    /**
     * Forwards the action and returns the message information, or an empty string.
     */
    @JavascriptInterface
    @Override
    public String getMsgInfo(String action) {
        TvLog.i(TAG, "jsapi getMsgInfo : " + action);
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.getMsgInfo(action);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getMsgInfo RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    @Override
    public String getAppStatus(String appName) {
        // 电视不需要这个参数
        return null;
    }

    @Override
    public String startApp(String appName, String params) {
        // 电视不需要这个参数
        return "";
    }

    @Override
    public String downloadApp(String appName, String params, String url, String md5) {
        // 电视不需要这个参数
        return "";
    }

    @Override
    public String installApp(String appName, String params) {
        // 电视不需要这个参数
        return "";
    }

    /**
     * Intentionally empty; no result is recorded.
     */
    @Override
    public void onDownloadResult(boolean success, int errorCode) {
    }

    @Override
    public void onInstallResult(boolean success, int errorCode) {
    }

    /**
     * A non-static inner class, so its callbacks write the outer instance's mService directly. The
     * platform delivers them on the main thread.
     */
    class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assigned before the listener is notified, so the listener can make service-backed
            // calls right away.
            mService = IH5TVAPIService.Stub.asInterface(service);
            if (mServiceConnectedCallback != null) {
                mServiceConnectedCallback.connected();
            }
            
            TvLog.i(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared first, so calls arriving after the disconnect fall back to empty results
            // instead of using a dead proxy.
            mService = null;
            if (mServiceConnectedCallback != null) {
                mServiceConnectedCallback.disConnected();
            }
            TvLog.i(TAG, "onServiceDisconnected");
            // Rebinds at once, so the connection is restored without outside help as long as the
            // activity is still non-null.
            bindServices();
        }

    }

    /**
     * Forwards the action and returns the last login information, or an empty string.
     */
    @JavascriptInterface
    @Override
    public String getLastLoginInfo(String action) {
        TvLog.i(TAG, "jsapi getLastLoginInfo : " + action);
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.getLastLoginInfo(action);
            } catch (RemoteException e) {
                TvLog.e(TAG, "getMsgInfo RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }

    /**
     * Forwards the info unchanged and returns the service reply, or an empty string.
     */
    @JavascriptInterface
    @Override
    public String openLETVPay(String info) {
    	TvLog.i(TAG, "jsapi openLETVPay : " + info);
        String appInfo = "";
        if (mService != null) {
            try {
                appInfo = mService.openLETVPay(info);
            } catch (RemoteException e) {
                TvLog.e(TAG, "openLETVPay RemoteException : " + e.getMessage());
            }
        }
        return appInfo;
    }
    
    /**
     * Catches Throwable rather than only RemoteException, so any exception from the proxy call is
     * logged instead of reaching the browser code that reported the page load.
     */
    @Override
    public void onPageLoadFinish(String url, int errCode, long initBrowserCost, long initUICost,
            long webviewConnectCost, long overrideUrlLoadingCost, long pageFinishCost, long firstSceenLoadCost, String isCrossWalk, boolean isLocalCache, boolean isWebProcessPreload) {
        TvLog.i(TAG, "aidl onPageLoadFinish");
        if (mService != null) {
            try {
                mService.onPageLoadFinish(url, errCode, initBrowserCost, initUICost, webviewConnectCost,
                        overrideUrlLoadingCost, pageFinishCost, firstSceenLoadCost, isCrossWalk, isLocalCache, isWebProcessPreload);
            } catch (Throwable e) {
                TvLog.e(TAG, "onPageLoadFinish RemoteException : " + e.getMessage());
            }
        }

    }

    /**
     * Forwards the cancel timings, logging and dropping any RemoteException; does nothing while
     * unbound.
     */
    @Override
    public void onPageLoadCancle(String url, long initBrowserCost, long initUICost, long webviewConnectCost,
            long overrideUrlLoadingCost) {
        TvLog.i(TAG, "aidl onPageLoadCancle");
        if (mService != null) {
            try {
                mService.onPageLoadCancle(url, initBrowserCost, initUICost, webviewConnectCost,
                        overrideUrlLoadingCost);
            } catch (RemoteException e) {
                TvLog.e(TAG, "onPageLoadCancle RemoteException : " + e.getMessage());
            }
        }

    }

    /**
     * Passes the webview key, status and task id on unchanged; does nothing while unbound.
     */
    @Override
    public void disPatchActivityStatus(String uKey, int status, int taskId) {
        TvLog.i(TAG, "aidl disPatchActivityStatus");
        if (mService != null) {
            try {
                mService.disPatchActivityStatus(uKey, status, taskId);
            } catch (RemoteException e) {
                TvLog.e(TAG, "disPatchActivityStatus RemoteException : " + e.getMessage());
            }
        }

    }

}
