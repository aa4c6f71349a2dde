/*
 * Connects a web page's JavaScript calls to a bound remote service. The page calls the
 * @JavascriptInterface methods. These pass the JSON string on to the IH5TVAPIService binder and
 * return its string reply to the page. The binder reference is set and cleared by the inner
 * ServiceConnection, so bindServices must run before any forwarded call can succeed. Until then,
 * or after a disconnect, calls return an empty string or do nothing. Several calls also update
 * shared H5Utils flags and close the host activity after the service replies. The page-load and
 * activity-status reports carry no @JavascriptInterface annotation, so the page cannot reach them.
 */
package com.tencent.qqlivetv.h5;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.plugincenter.aidl.h5.IH5TVAPIService;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the page-facing API and the host-side reporting methods over one shared binder,
 * so calls from the page and reports from the host reach the same remote service.
 */
public class H5TVAPIClientProxy implements H5TVPAICommJsInterface, H5AidlInterface {
    /**
     * Binder proxy for the remote service. It is null until onServiceConnected and null again
     * after onServiceDisconnected, and each method that calls it first tests it for null.
     */
    public IH5TVAPIService aidlService;
    /**
     * Host activity. It is the binding context, the UI-thread target for logout and the activity
     * that H5Utils.finish closes; when it is null, binding and unbinding do nothing.
     */
    private Activity activity;
    /**
     * Optional listener told of connect and disconnect events; it may stay null, which both
     * connection callbacks allow for.
     */
    public ConnectionListener serviceCallback;
    /**
     * Created once in the constructor so that bind and unbind pass the same ServiceConnection
     * instance, which Android needs to match an unbind to its binding.
     */
    private H5ServiceConnection serviceConnection;
    /**
     * Defaults to true; tryPlay tells an H5BrowserActivity host not to pop back on finish only
     * after this is set to false.
     */
    private boolean supportTinyDetailPlayer = true;

    /**
     * Receives binding results from the system and stores the binder in the outer proxy's
     * aidlService field.
     */
    class H5ServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The raw IBinder is wrapped in the stub's proxy before the listener runs, so a
            // listener that calls back into this proxy already sees a usable service.
            H5TVAPIClientProxy.this.aidlService = IH5TVAPIService.Stub.asInterface(arg1);
            ConnectionListener callback = H5TVAPIClientProxy.this.serviceCallback;
            if (callback != null) {
                callback.connected();
            }
            TVCommonLog.i("H5TVAPIClinetProxy", "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Cleared before the listener is notified, so any call made from disConnected takes
            // the empty-result path instead of using a dead binder.
            H5TVAPIClientProxy.this.aidlService = null;
            ConnectionListener callback = H5TVAPIClientProxy.this.serviceCallback;
            if (callback != null) {
                callback.disConnected();
            }
            TVCommonLog.i("H5TVAPIClinetProxy", "onServiceDisconnected");
            // Rebind right away so the page keeps access to the service
            H5TVAPIClientProxy.this.bindServices();
        }

    }

    /**
     * Only stores the activity and creates the connection object; no binding happens until
     * bindServices is called.
     */
    public H5TVAPIClientProxy(Activity actiy) {
        this.activity = actiy;
        this.serviceConnection = new H5ServiceConnection();
    }

    /**
     * Called by the owner and again from onServiceDisconnected. With a null activity it does
     * nothing, so the proxy then never gets a binder and every forwarded call returns its
     * fallback.
     */
    public void bindServices() {
        if (this.activity != null) {
            // Binds by action name, and setPackage limits resolution to the package
            // AppSettingProxy reports, so only a service in that package can answer the binding.
            Intent intent = new Intent("com.lanvenex.video.H5TVAPI.start_service");
            intent.setPackage(AppSettingProxy.getInstance().getPackageName());
            ContextOptimizer.bindService(this.activity, intent, this.serviceConnection, 1);
        }
    }

    /**
     * Passes the same connection object that bindServices used; with a null activity nothing is
     * unbound.
     */
    public void unBindServices() {
        if (this.activity != null) {
            ContextOptimizer.unbindService(this.activity, this.serviceConnection);
        }
    }

    /**
     * A new listener applies from the next connection event on; passing null stops notifications.
     */
    public void setH5ServiceConnectedCallback(ConnectionListener callback) {
        this.serviceCallback = callback;
    }

    @Override
    @JavascriptInterface
    public String uploadLog(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi uploadLog");
        if (this.aidlService != null) {
            try {
                return this.aidlService.uploadLog(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "uploadLog RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    public String getCommonCookie() {
        TVCommonLog.i("H5TVAPIClinetProxy", "aidl getCommonCookie");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getCommonCookie();
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getCommonCookie RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    public void onPageLoadFinish(String url, int status, long totalTime, long firstTime, long urlTime, long domReadyTime, long load, long interactive, String ip, boolean spdy, boolean reuseSocket) {
        TVCommonLog.i("H5TVAPIClinetProxy", "aidl onPageLoadFinish");
        if (this.aidlService != null) {
            try {
                this.aidlService.onPageLoadFinish(url, status, totalTime, firstTime, urlTime, domReadyTime, load, interactive, ip, spdy, reuseSocket);
            } catch (Throwable e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "onPageLoadFinish RemoteException : " + e.getMessage());
            }
        }
    }

    /**
     * Returns nothing, so a report made while unbound, or one that fails remotely, is dropped
     * without the caller being told.
     */
    @Override
    public void onPageLoadCancle(String url, long totalTime, long firstTime, long urlTime, long domReadyTime) {
        TVCommonLog.i("H5TVAPIClinetProxy", "aidl onPageLoadCancle");
        if (this.aidlService != null) {
            try {
                this.aidlService.onPageLoadCancle(url, totalTime, firstTime, urlTime, domReadyTime);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "onPageLoadCancle RemoteException : " + e.getMessage());
            }
        }
    }

    public String getDomainWhiteList() {
        TVCommonLog.i("H5TVAPIClinetProxy", "aidl getDomainWhiteList");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getDomainWhiteList();
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getDomainWhiteList RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Like the page-load reports, this has no return value, so it is silently skipped when unbound
     * and only logged on RemoteException.
     */
    @Override
    public void disPatchActivityStatus(String name, int status, int taskid) {
        TVCommonLog.i("H5TVAPIClinetProxy", "aidl disPatchActivityStatus");
        if (this.aidlService != null) {
            try {
                this.aidlService.disPatchActivityStatus(name, status, taskid);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "disPatchActivityStatus RemoteException : " + e.getMessage());
            }
        }
    }

    @Override
    @JavascriptInterface
    public String logout(final String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi logout");
        if (this.activity != null && this.activity instanceof H5BrowserActivity) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IH5TVAPIService service = H5TVAPIClientProxy.this.aidlService;
                    if (service != null) {
                        try {
                            service.logout(json);
                        } catch (RemoteException e) {
                            TVCommonLog.e("H5TVAPIClinetProxy", "logout RemoteException : " + e.getMessage());
                        }
                    }
                }
            });
        }
        return H5Utils.getJSAPIReturnMsg(0, "logout call", new HashMap());
    }

    @Override
    @JavascriptInterface
    public String jumpAppPage(String json) {
        if (this.aidlService != null) {
            try {
                return this.aidlService.jumpAppPage(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "jumpAppPage RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getJsApiInfo(String key) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getJsapiInfo : " + key);
        return H5Utils.getJsApiInfo(key);
    }

    @Override
    @JavascriptInterface
    public String startLiveDetail(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi startLiveDetail ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.startLiveDetail(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startLiveDetail RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String startDetail(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi startDetail ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.startDetail(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startDetail RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getWebkeyFlag(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getWebkeyFlag ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getWebkeyFlag(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getWebkeyFlag RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String startBind(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi startBind ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.startBind(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startBind RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getDeviceInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getDeviceInfo");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getDeviceInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getDeviceInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getQUA(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getQUA ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getQUA(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getQUA RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String startSportsMatchActivity(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi startSportsMatchActivity");
        if (this.aidlService != null) {
            try {
                return this.aidlService.startSportsMatchActivity(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startSportsMatchActivity RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String startPay(String json) {
        if (this.aidlService != null) {
            try {
                return this.aidlService.startPay(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startPay RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getAppInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getAppInfo ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getAppInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getAppInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @JavascriptInterface
    public String getDTPublicParams() {
        if (this.aidlService == null) {
            return "";
        }
        try {
            return this.aidlService.getDomainWhiteList();
        } catch (RemoteException e) {
            TVCommonLog.e("H5TVAPIClinetProxy", "getDTPublicParams RemoteException : " + e.getMessage());
            return "";
        }
    }

    @Override
    @JavascriptInterface
    public String notifySyncFollowList(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi notifySyncFollowList");
        if (this.aidlService != null) {
            try {
                return this.aidlService.notifySyncFollowList(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "notifySyncFollowList RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @JavascriptInterface
    public String openThirdParty(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi openThirdParty");
        if (this.aidlService != null) {
            try {
                return this.aidlService.openThirdParty(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "open RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getInfo");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String setInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi setInfo");
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.setInfo(json);
                // The service call comes first, so its reply is kept even if the JSON then fails
                // to parse or has no key field. For {"key":"pay"} the same JSON goes on to onPay,
                // which makes a second remote call whose reply is discarded. For {"key":"login"}
                // only the login-changed flag is raised.
                String key = new JSONObject(json).getString("key");
                if ("pay".equals(key)) {
                    onPay(json);
                }
                if ("login".equals(key)) {
                    H5Utils.setIsLoginStateChaged(true);
                }
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "setInfo RemoteException : " + e.getMessage());
            } catch (JSONException e2) {
                TVCommonLog.e("H5TVAPIClinetProxy", "setInfo JSONException : " + e2.getMessage());
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public String h5PageReport(String reportJson) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi h5PageReport reportJson : " + reportJson);
        if (this.aidlService != null) {
            try {
                return this.aidlService.h5PageReport(reportJson);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "h5PageReport RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String startPlayer(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi startPlayer ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.startPlayer(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "startPlayer RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String writePayInfo(String json) {
        if (this.aidlService != null) {
            try {
                return this.aidlService.writePayInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "writePayInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String onPay(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi onPay");
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.onPay(json);
                // Set once the remote call returns and before tips are read, so a missing or
                // unparsable tips field still leaves the pay flag set; a RemoteException skips
                // both flags.
                H5Utils.setIsPay(true);
                try {
                    // getString throws JSONException when tips is absent, and the inner catch
                    // handles it without undoing the flag; an empty tips string is ignored.
                    String tips = new JSONObject(json).getString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        H5Utils.setDalmeTra(tips);
                    }
                } catch (JSONException e) {
                    TVCommonLog.e("H5TVAPIClinetProxy", "onPay JSONException : " + e.getMessage());
                }
            } catch (RemoteException e2) {
                TVCommonLog.e("H5TVAPIClinetProxy", "onPay RemoteException : " + e2.getMessage());
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public String tryPlay(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi tryPlay");
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.tryPlay(json);
                // Reached only after a successful remote call. With supportTinyDetailPlayer false
                // and an H5BrowserActivity host, pop-back on finish is turned off before the
                // preview flag is set and the activity closed.
                if ((this.activity instanceof H5BrowserActivity) && !this.supportTinyDetailPlayer) {
                    ((H5BrowserActivity) this.activity).setFinishNeedPopback(false);
                }
                H5Utils.setIsCanPlayPreview(true);
                // The activity closes only on this success path; when unbound or after
                // RemoteException the page stays open and gets an empty string.
                H5Utils.finish(this.activity);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "tryPlay RemoteException : " + e.getMessage());
            }
        }
        return result;
    }

    public void setSupportTinyDetailPlayer(boolean supportTinyDetailPlayer) {
        this.supportTinyDetailPlayer = supportTinyDetailPlayer;
    }

    @Override
    @JavascriptInterface
    public String play(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi Play");
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.play(json);
                H5Utils.setIsPay(true);
                try {
                    String tips = new JSONObject(json).getString("tips");
                    if (!TextUtils.isEmpty(tips)) {
                        H5Utils.setDalmeTra(tips);
                    }
                } catch (JSONException e) {
                    TVCommonLog.e("H5TVAPIClinetProxy", "play JSONException : " + e.getMessage());
                }
                // Unlike onPay, a successful play also closes the host activity, after the pay
                // flag and any tips have been recorded.
                H5Utils.finish(this.activity);
            } catch (RemoteException e2) {
                TVCommonLog.e("H5TVAPIClinetProxy", "play RemoteException : " + e2.getMessage());
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public String open(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi open");
        if (this.aidlService != null) {
            try {
                return this.aidlService.open(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "open RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String openLETVPay(String json) {
        // Delegates to openPartnerPay, so both page-facing names behave the same, including
        // closing the activity.
        return openPartnerPay(json);
    }

    @JavascriptInterface
    public String openPartnerPay(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi openPartnerPay : " + json);
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.openPartnerPay(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "openPartnerPay RemoteException : " + e.getMessage());
            }
        }
        // Runs outside the binder check and after the try, so the activity closes even when no
        // binder is held or the remote call failed, and the page gets an empty string in those
        // cases.
        H5Utils.finish(this.activity);
        return result;
    }

    @Override
    @JavascriptInterface
    public String getLastLoginInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getLastLoginInfo : " + json);
        if (this.aidlService != null) {
            try {
                return this.aidlService.getLastLoginInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getMsgInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getUserInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getUserInfo ");
        if (this.aidlService != null) {
            try {
                return this.aidlService.getUserInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getUserInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getMsgInfo(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getMsgInfo : " + json);
        if (this.aidlService != null) {
            try {
                return this.aidlService.getMsgInfo(json);
            } catch (RemoteException e) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getMsgInfo RemoteException : " + e.getMessage());
            }
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String onlogin(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi onlogin ");
        // -1 is the fallback when loginMode is missing or not an int, so only an explicit 0 closes
        // the activity. For example, {"loginMode":0} finishes after a successful call, while
        // {"loginMode":1} or {} leaves the page open.
        int loginMode = -1;
        try {
            loginMode = new JSONObject(json).getInt("loginMode");
        } catch (JSONException e) {
            TVCommonLog.e("H5TVAPIClinetProxy", "onlogin JSONException : " + e.getMessage());
        }
        // Parsing happens before the binder check, so a malformed argument is logged even when the
        // service is unbound.
        String result = "";
        if (this.aidlService != null) {
            try {
                result = this.aidlService.onlogin(json);
                // The login-changed flag is raised only after the remote call returns; a
                // RemoteException leaves it untouched and the activity open.
                H5Utils.setIsLoginStateChaged(true);
                if (loginMode == 0) {
                    H5Utils.finish(this.activity);
                }
            } catch (RemoteException e2) {
                TVCommonLog.e("H5TVAPIClinetProxy", "onlogin RemoteException : " + e2.getMessage());
            }
        }
        return result;
    }

    @Override
    @JavascriptInterface
    public String log(String json) {
        // TextUtils.isEmpty also covers null, so a null or empty argument returns an empty string
        // rather than the success message.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            String msg = new JSONObject(json).getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                TVCommonLog.i("H5TVAPIClinetProxy", msg);
            }
        } catch (JSONException e) {
            TVCommonLog.e("H5TVAPIClinetProxy", "log JSONException : " + e.getMessage());
        }
        // Any non-empty input gets the code-0 success message, even malformed JSON or a missing or
        // empty msg field.
        return H5Utils.getJSAPIReturnMsg(0, "log success", new HashMap());
    }

    @Override
    @JavascriptInterface
    public String getTvskey(String json) {
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getTvskey json : " + json);
        try {
            // The cb value is stored in TvskeyHolder before the binder is checked, so it is
            // recorded even when unbound. A missing cb throws JSONException and leaves the holder
            // as it was.
            String handleKey = new JSONObject(json).getString("cb");
            TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getTvskey value : " + handleKey);
            TvskeyHolder.setHandleKey(handleKey);
        } catch (JSONException e) {
            TVCommonLog.e("H5TVAPIClinetProxy", "getTvskey JSONException : " + e.getMessage());
        }
        String tvsky = "";
        int result = -1;
        if (this.aidlService != null) {
            // The code only reports whether the service was bound, not whether the call succeeded
            result = 0;
            try {
                tvsky = this.aidlService.getTvskey(json);
            } catch (RemoteException e2) {
                TVCommonLog.e("H5TVAPIClinetProxy", "getTvskey RemoteException : " + e2.getMessage());
            }
        }
        TVCommonLog.i("H5TVAPIClinetProxy", "jsapi getTvskey skey empty : " + TextUtils.isEmpty(tvsky));
        // The host page gets the key through loadTvsekyJs even when it is empty, for example when
        // unbound or after a RemoteException.
        if (this.activity instanceof H5BrowserActivity) {
            ((H5BrowserActivity) this.activity).loadTvsekyJs(tvsky);
        }
        HashMap<String, Object> data = new HashMap<>();
        // The page reads the key under the field name "tvksey", spelled exactly as here, next to
        // the code chosen above.
        data.put("tvksey", tvsky);
        return H5Utils.getJSAPIReturnMsg(result, "getTvskey call", data);
    }

    @Override
    public String installApp(String packageName, String url) {
        return "";
    }

    @Override
    public String downloadApp(String packageName, String versionCode, String url, String callBack) {
        return "";
    }

    @Override
    public String startApp(String packageName, String callBack) {
        return "";
    }

    @Override
    public String getAppStatus(String packageName) {
        return null;
    }

    @Override
    public void onInstallResult(boolean result, int errorCode) {
    }

    @Override
    public void onDownloadResult(boolean result, int errorCode) {
    }
}
