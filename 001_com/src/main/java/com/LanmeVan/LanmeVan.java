package com.LanmeVan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVJsonObjectRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tvskey.TvskeyCallback;
import tvskey.TvSkeyUpdateEvent;

/**
 * Every member is static, so the key, its timestamps, the retry counters and the flags are shared
 * by the whole process rather than held per object.
 */
public class LanmeVan {

    /**
     * Result callback for getVirtualTVSKey; onError receives one of the codes 101, 102, 103, 105
     * or 106 with a message, and either method may be called on a pool thread.
     */
    public static interface VirtualTvskeyCallback {
        void onSuccess(String tvskey);

        void onError(int error, String message);
    }

    private static final String TAG = "LanmeVan";
    /**
     * MMKV key for the key lifetime in seconds, taken from the reply's expires field; readers fall
     * back to 7200 seconds when it is absent.
     */
    private static final String TVSKEY_EXPIRE_TIME = "key_tvskey_expires_time";
    /**
     * MMKV key for the time of the last successful fetch, kept in the same millisecond clock that
     * the expiry checks subtract from.
     */
    private static final String TVSKEY_LAST_REQUEST_SUCCESS_TIME = "key_tvskey_last_request_suc_time";
    private static final String KEY_TVSKEY_CACHE = "key_tvskey_cache";
    /**
     * MMKV key for the persisted auth_refresh_wait_tvskey config flag, which isTvSkeyValid reads
     * back on first use.
     */
    private static final String SP_BOOL_KEY_AUTH_REFRESH_WAIT_TVSKEY = "key_tvskey_need_wait";
    /**
     * Safety margin in seconds: a key counts as expired this long before its lifetime ends, and
     * the scheduled refresh fires this long early too.
     */
    private static final int EXTEND_EXPIRES_TIME_SECONDS = 30; 
    /**
     * Loaded lazily from MMKV by isTvSkeyValid, guarded by the Init flag so the store is read
     * once; updateConfig overwrites both memory and store.
     */
    private static boolean mAuthRefreshWaitTvskey = false; 
    private static boolean mAuthRefreshWaitTvskeyInit = false; 
    /**
     * elapsedRealtime value at which the background retry window was last reopened; it stays 0
     * until the cap is first exceeded.
     */
    private static long mRetryTime = 0L;
    /**
     * Counts every reportSN attempt, including its own recursive retries, so at most
     * MAX_REPORT_COUNT attempts run until reset() clears it.
     */
    private static int mReportCount = 0;
    private static final int MAX_REPORT_COUNT = 3;
    /**
     * Counts virtual-key attempts in a row; getVirtualTVSKey fails with code 101 once it reaches
     * MAX_REPEAT_COUNT, and every terminal outcome sets it back to 0.
     */
    public static int mVirtualSkeyCount = 0;
    private static final int MAX_REPEAT_COUNT = 5;
    /**
     * The native methods come from the tv-ticket-tool library; if loading failed, each call throws
     * UnsatisfiedLinkError, which the Imp wrappers and the decode call sites catch as Throwable.
     */
    public static native String getSecureRandString();

    public static native String getGuidBigTicket(String guid, String strSecret, String strRandom, int iSysTime);

    public static native String decGuidSkey(String guidKticket, String random, String guid);

    public static native String getBigTicket(long vuid, String vtokenKey, String random, int iSysTime);

    public static native String decServerTicket(String serverTicket, String random, long vuid);

    /**
     * In-memory copy of the key, reloaded from MMKV by getTVSKey and isTvSkeyValid;
     * handleRequestTvskeyResult compares against it to decide whether to post an update event, and
     * the network listener treats empty as "no key yet".
     */
    private static String mSkey = "";

    /**
     * Server time taken from a failed reply's sys_time field and fed to the native ticket builders
     * in reportSN and getVirtualTVSKey; it is 0 until such a reply arrives.
     */
    public static int mSysTime = 0;

    private static long mLastReqSucceedTime = 0;
    /**
     * In-flight flag for the main key request; set under sLock before the task is queued, and
     * cleared in the task's finally block and by retryRequestTvskeyFromNetwork.
     */
    public static volatile boolean sIsRequestingTvskey;
    /**
     * The background gate trips when mRetryCount exceeds this value, so the default of 5 still
     * lets the count run from 0 to 5 before requests are refused.
     */
    private static int mMaxRetryCount = 5; 
    private static int mRetryCount = 0; 

    /**
     * With the default of 1, a foreground request gets its first try plus two retries (counts 0,
     * 1, then 2 fails the gate); requestTvskeyFromNetworkForce lowers it to 0, which leaves one
     * retry.
     */
    private static int mForegroundMaxRetryCount = 1; 
    private static int mForegroundRetryCount = 0; 


    /**
     * Caches the first fully encoded Q-UA for the life of the process; the unencoded fallback is
     * returned but never cached, so a later call tries encoding again.
     */
    private static String strQua = "";

    static {
        try {
            // A load failure is only logged, so the class still initialises and every later native
            // call goes down its catch path instead.
            System.loadLibrary("tv-ticket-tool");
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "loadLibrary tv-ticket-tool failed: " + e.toString());
        }
    }

    /**
     * Returns an empty string when the native call throws; every caller treats empty as a reason
     * to abort that attempt.
     */
    public static String getSecureRandStringImp()
    {
        String strRandom = "";
        try {
            strRandom = getSecureRandString();
        }catch (Throwable e){
            TVCommonLog.e(TAG, "LanmeVan: getSecureRandString failed");
        }

        return strRandom;
    }

    /**
     * Wraps the native GUID ticket builder and returns an empty string if it throws, so callers
     * never see the exception.
     */
    public static String getGuidBigTicketImp(String guid, String strSecrete, String strRandom, int iSysTime)
    {
        String strBigTicket = "";
        try {
            TVCommonLog.i(TAG, "getGuidBigTicket " + guid + ", " + iSysTime);
            strBigTicket = getGuidBigTicket(guid, strSecrete, strRandom, iSysTime);
        }catch (Throwable e){
            TVCommonLog.e(TAG, "LanmeVan: getGuidBigTicket failed");
        }

        return strBigTicket;
    }

    /**
     * Same wrapping as getGuidBigTicketImp, for the vuid-based ticket used by getVirtualTVSKey.
     */
    public static String getBigTicketImp(long vuid, String vtokenKey, String strRandom, int iSysTime)
    {
        String strBigTicket = "";
        try {
            TVCommonLog.i(TAG, "getBigTicketImp " + vuid + ", " + iSysTime);
            strBigTicket = getBigTicket(vuid, vtokenKey, strRandom, iSysTime);
        }catch (Throwable e){
            TVCommonLog.e(TAG, "LanmeVan: getBigTicket failed");
        }

        return strBigTicket;
    }

    /**
     * Builds the get_tvskey GET URL on the video domain; guid and ticket are appended as given,
     * while Q-UA arrives already URL-encoded from getQua.
     */
    public static String makeGetTvskeyURL(Context context, String guid, String bigTicket, String pt, String chid)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(HttpHelper.getAPPRequestType())
                .append(GlobalCompileConfig.getVideoDomain())
                .append("/pivos-tvbin/auth/get_tvskey?");

        builder.append("version").append("=").append("1").append("&");
        builder.append("format").append("=").append("json").append("&");
        builder.append("guid").append("=").append(guid).append("&");
        builder.append("ticket_client").append("=").append(bigTicket).append("&");
        builder.append("Q-UA").append("=").append(getQua(context, pt, chid));

        return builder.toString();
    }

    /**
     * Sends a GET with a cookie of the form "guid=<guid>;guid_tvskey=<key>;" followed by the
     * account cookie, and returns the body with line breaks removed, or "" on a non-200 status or
     * any exception.
     */
    public static String report(String strUrl, String strGuid, String strTvSkey)  {


        String retSrc = "";
        try {
            HttpURLConnection con = CommonUtils.getCommonHttpsConn(new URL(strUrl));
            String cookie = "guid=" + strGuid + ";guid_tvskey=" + strTvSkey + ";" + AccountWrapper.getCommonCookie();

            con.setRequestProperty("cookie", cookie);
            int returnCode = con.getResponseCode();
            if (returnCode == HttpURLConnection.HTTP_OK) {

                InputStream in = con.getInputStream();

                if (in != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader bufferReader = null;
                    try {
                        bufferReader = new BufferedReader(new InputStreamReader(in));
                        String line = null;
                        while ((line = bufferReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        bufferReader.close();
                    } catch (Exception e) {

                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {

                        }
                        if (bufferReader != null) {
                            try {
                                bufferReader.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                    // 将数据返回
                    retSrc = stringBuilder.toString();
                }
            } else {
                TVCommonLog.e(TAG, "error returnCode: " + returnCode);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "error:" + e.getMessage());
        }

        TVCommonLog.i(TAG, "retSrc: " + retSrc);

        return retSrc;

    }

    private static final ArrayList<TvskeyCallback> sTVSKeyListenerList = new ArrayList<TvskeyCallback>();

    public static boolean mIsReporting = false;

    /**
     * Reports the stored serial for this GUID: it first gets and decodes a fresh key from
     * get_tvskey on the given host, then calls update_guid_info with that key in the cookie; each
     * failure calls reportSN again from the pool thread, bounded by mReportCount.
     */
    public static void reportSN(final Context context, final String host)
    {
        if(mIsReporting)
        {
            TVCommonLog.i(TAG, "mIsReporting is true");
        }

        // The cap is checked before the network test, so once three attempts have been spent
        // nothing runs until reset() is called.
        if(mReportCount >= MAX_REPORT_COUNT){
            TVCommonLog.i(TAG, "mReportCount >= MAX_REPORT_COUNT");
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(context)){
            return;
        }

        // The counter rises before the GUID, secret and random checks, so an attempt that returns
        // early on those still uses up one of the three.
        mIsReporting = true;
        mReportCount++;

        final String guid = DeviceHelper.getGUID();
        if(TextUtils.isEmpty(guid)) {
            TVCommonLog.e(TAG, "strGuid is null");
            return;
        }

        final String strSecret = DeviceHelper.getGUIDToken();
        if(TextUtils.isEmpty(strSecret)) {
            TVCommonLog.e(TAG, "strSecret is null");
            return;
        }

        final String strRandom = getSecureRandStringImp();

        if(TextUtils.isEmpty(strRandom)) {
            TVCommonLog.e(TAG, "strRandom is null");
            return;
        }

        // Built on the calling thread with mSysTime, which stays 0 until a failed reply supplies
        // sys_time.
        final String strBigTicket = getGuidBigTicketImp(guid, strSecret, strRandom, mSysTime);

        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {

                StringBuilder builder = new StringBuilder();
                // Uses the caller's host instead of the video domain, and takes Q-UA from
                // DeviceHelper rather than getQua.
                builder.append(HttpHelper.getAPPRequestType()).append(host).append("/pivos-tvbin/auth/get_tvskey");

                StringBuilder params = new StringBuilder();
                params.append("version").append("=").append("1").append("&");
                params.append("format").append("=").append("json").append("&");
                params.append("guid").append("=").append(guid).append("&");
                params.append("ticket_client").append("=").append(strBigTicket).append("&");
                params.append("Q-UA").append("=").append(DeviceHelper.getTvAppQua(true));

                // An empty body from a failed request makes new JSONObject throw JSONException,
                // which lands in the catch below and triggers another attempt.
                String strRet = requestWithURL(builder.toString() + "?" + params.toString());

                TVCommonLog.i(TAG, "auth ret: " + strRet);

                try {
                    JSONObject json = new JSONObject(strRet);
                    // A missing ret field counts as 0, meaning success; a missing result object
                    // throws and goes to the retry catch.
                    int ret = json.getJSONObject("result").optInt("ret", 0);
                    if (ret == 0) {
                        JSONObject jsonData = json.getJSONObject("data");
                        String strTicketSerter = jsonData.optString("ticket_server");
                        TVCommonLog.i(TAG, "strTicketSerter: " + strTicketSerter);

                        String strTvSeky = "";

                        try {
                            // The decode must receive the same random string that went into the
                            // client ticket, so strRandom is captured once and reused here.
                            strTvSeky = decGuidSkey(strTicketSerter, strRandom, guid);
                        } catch (Throwable e) {
                            strTvSeky = "";
                            TVCommonLog.e(TAG, "LanmeVan: decGuidSkey failed");
                        }

                        TVCommonLog.i(TAG, "strTvSeky empty: " + TextUtils.isEmpty(strTvSeky));

                        StringBuilder builder1 = new StringBuilder();
                        builder1.append(HttpHelper.getAPPRequestType()).append(host).append("/pivos-tvbin/auth/update_guid_info");

                        StringBuilder params1 = new StringBuilder();
                        params1.append("guid").append("=").append(guid).append("&");
                        // Sends the serial stored under future_tv_sn, or an empty value if none is
                        // stored.
                        params1.append("license_sequence").append("=").append(DeviceHelper.getStringForKey("future_tv_sn","")).append("&");
                        params1.append("Q-UA").append("=").append(DeviceHelper.getTvAppQua(true)).append("&");
                        params1.append("hv").append("=").append("1");

                        // The report goes out even when decoding gave an empty key; the cookie
                        // then carries an empty guid_tvskey.
                        String strRet1 = report(builder1.toString() + "?" + params1.toString(), guid, strTvSeky);

                        JSONObject json1 = new JSONObject(strRet1);

                        int ret1 = json1.getJSONObject("result").optInt("ret", 0);

                        if (ret1 == 0) {
                            // Records success in a persistent flag; nothing else in the code shown
                            // reads it.
                            TvBaseHelper.setBoolForKey("future_tv_sn_report_result",true);
                        } else {
                            // The flag is cleared before recursing so the nested call starts as a
                            // fresh attempt; each recursion still spends one of the
                            // MAX_REPORT_COUNT attempts.
                            mIsReporting = false;
                            reportSN(context, host);
                        }
                    }else{
                        JSONObject jData = json.getJSONObject("data");
                        if (jData != null){
                            // Stores the server's time so the next ticket in the retry below is
                            // built against it.
                            mSysTime = jData.optInt("sys_time");
                        }
                        mIsReporting = false;
                        reportSN(context, host);
                    }
                } catch (JSONException e) {
                    mIsReporting = false;
                    reportSN(context, host);
                    TVCommonLog.e(TAG, "Exception: " + e.getMessage());
                }
                // Runs after any nested retries have returned, so the flag ends false whichever
                // path was taken.
                mIsReporting = false;
            }
        });
    }

    /**
     * Builds and URL-encodes the Q-UA parameter. For version name "6.2.0.1001", VN becomes "6.2.0"
     * and VN_BUILD "1001"; for "6.2.0" VN_BUILD stays "0". The whole string is then encoded again,
     * so "QV=1&PR=VIDEO" goes out as "QV%3D1%26PR%3DVIDEO".
     */
    private static String getQua(Context context, String pt, String chid){

        if (!TextUtils.isEmpty(strQua)) {
            return strQua;
        }

        StringBuilder qua = new StringBuilder();
        StringBuilder qua_after_encode = new StringBuilder();

        String versionName = getVersionName(context);
        int versionCode = getVersionCode(context);

        //如果包含ROM版本信息，则把ROM部分分割到VN_BUILD中
        String[] apkVersions = versionName.split("\\.");
        String vnBuildStr = "0";
        if (apkVersions.length > 3) {
            vnBuildStr = apkVersions[3];
            versionName = apkVersions[0] + "." + apkVersions[1] + "." + apkVersions[2];
        }
        String resolution = getScreenResolution(context);

        // pt and chid are appended without their own encoding; only the outer encode at the end
        // touches them.
        qua.append("QV").append("=").append("1");
        qua.append("&").append("PR").append("=").append("VIDEO");
        qua.append("&").append("PT").append("=").append(pt);
        qua.append("&").append("CHID").append("=").append(chid);
        try {
            qua_after_encode.append(qua);
            qua_after_encode.append("&").append("RL").append("=").append(URLEncoder.encode(resolution, "UTF-8"));
            qua_after_encode.append("&").append("VN").append("=").append(URLEncoder.encode(versionName, "UTF-8"));
            qua_after_encode.append("&").append("VN_CODE").append("=").append(versionCode);
            qua_after_encode.append("&").append("SV").append("=").append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
            // DV, MD and BD are already encoded by their helpers and get encoded again by the
            // outer pass, so a space becomes "+" and then "%2B".
            qua_after_encode.append("&").append("DV").append("=").append(getDevice());
            qua_after_encode.append("&").append("VN_BUILD").append("=").append(vnBuildStr);
            qua_after_encode.append("&").append("MD").append("=").append(getModel());
            qua_after_encode.append("&").append("BD").append("=").append(getBoard());
            strQua = URLEncoder.encode(qua_after_encode.toString(), "UTF-8");
            TVCommonLog.i(TAG, "encode qua: " + strQua);
            return strQua;
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getTvAppQUA UnsupportedEncodingException, ex: " + e.toString());
        }

        // Reached only when UTF-8 encoding throws: it returns the unencoded base part without RL,
        // VN or the device fields, and does not cache it.
        String qua1 = qua.toString();
        TVCommonLog.i(TAG, "qua: " + qua1 + ".");

        return qua1;
    }

    /**
     * Returns "width*height" in pixels, for example "1920*1080", or "" for a null context;
     * URLEncoder leaves "*" unchanged in both passes.
     */
    private static String getScreenResolution(Context context) {
        if (context == null) {
            return "";
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return String.valueOf(width) + "*" + String.valueOf(height);
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e);
        }
        return 0;
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = InstalledAppListMonitor.getPackageInfo(context.getPackageManager(),
                context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e);
        }
        return "0.0.0.0";
    }

    private static String getDevice() {
        try {
            return URLEncoder.encode(Build.DEVICE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String getModel() {
        try {
            return URLEncoder.encode(DeviceInfoMonitor.getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "getModel UnsupportedEncodingException, ex: " + e.toString());
            return "";
        }
    }

    private static String getBoard() {
        try {
            return URLEncoder.encode(Build.BOARD, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Fails every parked callback once and empties the list; the callbacks run while sLock is
     * held, so they must not wait on another thread that needs sLock.
     */
    private static void callBackTVSKeyFail(String msg) {
        synchronized (sLock) {
            if (!sTVSKeyListenerList.isEmpty()) {
                for (TvskeyCallback listener : sTVSKeyListenerList) {
                    if (listener != null) {
                        listener.onFailure(msg);
                    }
                }
                sTVSKeyListenerList.clear();
            }
        }
    }

    /**
     * Success counterpart of callBackTVSKeyFail: each parked callback gets onSuccess once, then
     * the list is emptied under sLock.
     */
    private static void callBackTVSKeyUpdate() {
        synchronized (sLock) {
            if (!sTVSKeyListenerList.isEmpty()) {
                for (TvskeyCallback listener : sTVSKeyListenerList) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
                sTVSKeyListenerList.clear();
            }
        }
    }

    /**
     * Parks a callback to be answered by the request already in flight; null is ignored and an
     * equal callback is added only once.
     */
    private static void addTVSKeyCallBack(TvskeyCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (sLock) {
            if (!sTVSKeyListenerList.contains(listener)) {
                sTVSKeyListenerList.add(listener);
            }
        }
    }

    /**
     * sLock guards the parked-callback list and the in-flight check; the other two locks only
     * guard the lazy creation of the network listener and the refresh runnable.
     */
    private static final Object sLock = new Object();
    private static final Object sNetworkStateListenerLock = new Object();
    private static final Object sUpdateTvskeyRunnableLock = new Object();
    /**
     * Set when a request is dropped because the device is offline, so the network listener retries
     * even when a cached key exists.
     */
    private static volatile boolean sIsWaitingNetworkConnected = false;
    private static volatile NetworkUtils.NetworkStateListener sNetworkStateListener = null;
    private static volatile Runnable sUpdateTvskeyRunnable = null;

    /**
     * Returns the cached key right away. An empty cache starts a background request and returns
     * ""; a key near expiry starts a refresh but is still returned. For example, with expires 7200
     * and a success 7,175,000 ms ago, 7,175,000 + 30,000 > 7,200,000, so a refresh starts.
     */
    public static String getTVSKey(final Context context) {
        mSkey = MmkvUtils.getString(KEY_TVSKEY_CACHE, "");

        if (TextUtils.isEmpty(mSkey)) {
            TVCommonLog.e(TAG, "getTVSKey null");
            requestTvskeyFromNetwork(context, "getTVSKeyNull");
            return "";
        }

        // A missing timestamp defaults to now, which gives costTime 0 and treats the key as fresh;
        // a negative costTime from a clock moving backwards forces a refresh.
        mLastReqSucceedTime = MmkvUtils.getLong(TVSKEY_LAST_REQUEST_SUCCESS_TIME,
                RenbeLixManager.getInstance().getCurrentTimeSync());
        long costTime = RenbeLixManager.getInstance().getCurrentTimeSync() - mLastReqSucceedTime;
        mExpiresTime = MmkvUtils.getInt(TVSKEY_EXPIRE_TIME, 7200);
        if (costTime < 0 || costTime + (EXTEND_EXPIRES_TIME_SECONDS * 1000) > mExpiresTime * 1000) {
            // 时间到期，请求获取最新
            TVCommonLog.e(TAG, "getTVSKey but expired");
            requestTvskeyFromNetwork(context, "getTVSKeyExpired");
        }

        TVCommonLog.isDebug();

        return mSkey;
    }

    /**
     * Key lifetime in seconds, loaded from MMKV by the expiry checks and overwritten by each
     * successful reply.
     */
    private static int mExpiresTime;

    /**
     * Registers one process-wide connectivity listener with double-checked locking; it keeps the
     * application context, not the caller's.
     */
    private static void listenNetworkForRequestTvskey(Context context) {
        if (sNetworkStateListener == null) {
            synchronized (sNetworkStateListenerLock) {
                if (sNetworkStateListener == null) {
                    final Context applicationContext = context.getApplicationContext();
                    sNetworkStateListener = () -> {
                        if ((TextUtils.isEmpty(mSkey) || sIsWaitingNetworkConnected)
                                && NetworkUtils.isNetworkConnected(applicationContext)) {
                            // 没有skey或者有等待标记，且当前网络连通，重新请求
                            TVCommonLog.i(TAG, "Network is connected, request tvskey");
                            // A reconnect always triggers a background request with no listener,
                            // so it is subject to the background retry cap.
                            requestTvskeyFromNetwork(applicationContext, 0, "networkChanged", null, false);
                        }
                    };
                    NetworkUtils.addNetworkStateListener(sNetworkStateListener);
                }
            }
        }
    }

    /**
     * Parses a get_tvskey reply on the request's pool thread. On success it decodes and stores the
     * key, answers the direct listener and all parked callbacks, resets both retry counters and
     * schedules the next refresh; every failure goes to retryRequestTvskeyFromNetwork with a
     * reason.
     */
    public static void handleRequestTvskeyResult(final Context context, String guid, String strRandom,
            String strRet, TvskeyCallback listener, boolean isForeground) {
        TVCommonLog.i(TAG, "[getTvskeyFromNetwork] request ret: " + strRet);
        try {
            JSONObject json = new JSONObject(strRet);
            // A missing ret counts as success; an empty body from a failed request throws
            // JSONException here and ends in the parse-exception retry.
            int ret = json.getJSONObject("result").optInt("ret", 0);
            if (ret == 0) {
                JSONObject jsonData = json.getJSONObject("data");
                String strTicketSkey = jsonData.optString("ticket_server");
                TVCommonLog.i(TAG, "[getTvskeyFromNetwork] ticketServer: " + strTicketSkey);
                String strTvskey = "";
                try {
                    strTvskey = decGuidSkey(strTicketSkey, strRandom, guid);
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "LanmeVan: decGuidSkey failed");
                }
                // Only a non-empty decoded key replaces the cache, so a failed decode never wipes
                // a working key.
                if (!TextUtils.isEmpty(strTvskey)) {
                    String oldSkey = mSkey;
                    mSkey = strTvskey;
                    MmkvUtils.setString(KEY_TVSKEY_CACHE, mSkey);
                    // A reply without expires stores 0, which makes later expiry checks treat the
                    // key as already expired.
                    mExpiresTime = jsonData.optInt("expires");
                    MmkvUtils.setInt(TVSKEY_EXPIRE_TIME, mExpiresTime);
                    TVCommonLog.i(TAG, "updated tvskey, expires: " + mExpiresTime);

                    // The update event is posted only when the key text actually changed, while
                    // the listeners below are told on every successful fetch.
                    if (!TextUtils.equals(oldSkey, strTvskey)) {
                        // 通知tvskey变化
                        notifyTvskeyUpdate();
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    callBackTVSKeyUpdate();
                    // The stamp uses the same clock that getTVSKey and isTvSkeyValid subtract
                    // from.
                    mLastReqSucceedTime = RenbeLixManager.getInstance().getCurrentTimeSync();
                    MmkvUtils.setLong(TVSKEY_LAST_REQUEST_SUCCESS_TIME, mLastReqSucceedTime);
                    mRetryCount = 0;
                    mForegroundRetryCount = 0;
                    // 在过期前30秒重新请求
                    scheduleUpdateTvskey(context, mExpiresTime);
                } else {
                    // A reply with ret 0 that fails to decode is retried with expireTime 0.
                    retryRequestTvskeyFromNetwork(context, 0, "decTvskeyEmpty", listener, isForeground);
                }
            } else {
                // On an error reply the server's sys_time is passed on as expireTime, and the next
                // request hands it to the native ticket builder as its time argument.
                int expireTime = json.getJSONObject("data").optInt("sys_time");
                retryRequestTvskeyFromNetwork(context, expireTime, "requestRetError", listener, isForeground);
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "[getTvskeyFromNetwork] Exception: " + e);
            retryRequestTvskeyFromNetwork(context, 0, "requestParseException", listener, isForeground);
        }
    }

    private static void notifyTvskeyUpdate() {
        InterfaceTools.getEventBus().post(new TvSkeyUpdateEvent());
    }

    /**
     * Returns a key for the given vuid and key string through the callback. A cached virtual key
     * is reused while fresh; otherwise the native vuid ticket is sent to get_sesskey on a pool
     * thread and the reply is decoded. Every failed reply or decode calls this method again, so up
     * to five network attempts run before code 101.
     */
    public static void getVirtualTVSKey(Context context, long vuid, String tvskey, VirtualTvskeyCallback callback) {
        if (mVirtualSkeyCount >= MAX_REPEAT_COUNT) {
            TVCommonLog.i(TAG, "[getVirtualTVSKey] mSkeyCount >= MAX_REPEAT_COUNT, mSkeyCount: " + mRetryCount);
            mVirtualSkeyCount = 0;
            if (callback != null) {
                callback.onError(101, "retry extend max count 5");
            }
            return;
        }

        // 缓存未过期时直接返回
        long mCurrentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        TVCommonLog.i(TAG, "getVirtualTVSKey currentTime: " + mCurrentTimeSync + "时间差: " + (mCurrentTimeSync - mLastVirtualReqSucceedTime)
                + "超时： " + mVirtualExpiresTime);
        // Cache check: the elapsed milliseconds since the last virtual success must be below
        // (mVirtualExpiresTime - 10) * 1000, and a virtual key must exist.
        if (mCurrentTimeSync - mLastVirtualReqSucceedTime < (mVirtualExpiresTime - 10) * 1000
                && !TextUtils.isEmpty(mVirtualSkey)) {
            TVCommonLog.i(TAG, "No need to request again, expireTime: " + mExpiresTime + ", cost time: " + (mCurrentTimeSync - mLastReqSucceedTime));
            callback.onSuccess(mVirtualSkey);
            return;
        }

        // Counted only after the cache check, so cache hits never use up attempts.
        mVirtualSkeyCount++;

        if (!NetworkUtils.isNetworkAvailable(context)) {
            mVirtualSkeyCount = 0;
            if (callback != null) {
                callback.onError(102, "network isn't available.");
            }
            return;
        }

        // Only negative vuids are rejected here; 0 passes.
        if (vuid < 0) {
            TVCommonLog.e(TAG, "[getVirtualTVSKey] vuid isn't available.");
            mVirtualSkeyCount = 0;
            if (callback != null) {
                callback.onError(103, "vuid is empty, vuid: " + vuid);
            }
            return;
        }

        if (TextUtils.isEmpty(tvskey)) {
            TVCommonLog.e(TAG, "[getTVSKey] vtokenKey is empty.");
            mVirtualSkeyCount = 0;
            if (callback != null) {
                callback.onError(105, "vtokenKey is empty, vtokenKey: " + tvskey);
            }
            return;
        }

        final String strRandom = getSecureRandStringImp();

        if (TextUtils.isEmpty(strRandom)) {
            TVCommonLog.e(TAG, "[getVirtualTVSKey] strRandom is null");
            mVirtualSkeyCount = 0;
            if (callback != null) {
                callback.onError(106, "generate random number failed.");
            }
            return;
        }

        final long finalVuid = vuid;
        final String finalVtokenKey = tvskey;
        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                // The ticket is built on the pool thread with mSysTime, which an earlier error
                // reply may have updated.
                String strBigTicket = getBigTicketImp(finalVuid, finalVtokenKey, strRandom, mSysTime);

                TVCommonLog.i(TAG, "[getVirtualTVSKey] strBigTicket: " + strBigTicket);

                StringBuilder ticketUrl = new StringBuilder();
                ticketUrl.append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append("/i-tvbin/open/get_sesskey");

                ticketUrl.append("?version=1&format=json");
                ticketUrl.append("&ticket_client=" + strBigTicket);
                ticketUrl.append("&vuid=" + finalVuid);

                String strRet = requestWithURL(ticketUrl.toString());
                TVCommonLog.i(TAG, "[getVirtualTVSKey] requestUrl: " + ticketUrl.toString());
                TVCommonLog.i(TAG, "[getVirtualTVSKey] auth ret: " + strRet);

                try {
                    JSONObject json = new JSONObject(strRet);
                    int ret = json.getJSONObject("result").optInt("ret", 0);
                    if (ret == 0) {
                        JSONObject jsonData = json.getJSONObject("data");
                        String strTicketSerter = jsonData.optString("ticket_server");
                        int expireTime = jsonData.optInt("expires");

                        TVCommonLog.i(TAG, "[getVirtualTVSKey] strTicketSerter: "
                                + strTicketSerter + ", iExpires: " + expireTime);

                        String strVirtualTvSeky = "";

                        try {
                            // The decode uses the random string captured before the task was
                            // queued, which is the same value that went into the ticket.
                            strVirtualTvSeky = decServerTicket(strTicketSerter, strRandom, finalVuid);
                        } catch (Throwable e) {
                            strVirtualTvSeky = "";
                            TVCommonLog.e(TAG, "LanmeVan: decServerTicket failed");
                        }

                        TVCommonLog.i(TAG, "[getVirtualTVSKey] strTvSeky empty: " + TextUtils.isEmpty(strVirtualTvSeky));
                        if (!TextUtils.isEmpty(strVirtualTvSeky)) {
                            if (callback != null) {
                                mVirtualSkey = strVirtualTvSeky;
                                mLastVirtualReqSucceedTime = RenbeLixManager.getInstance().getCurrentTimeSync();
                                mVirtualSkeyCount = 0;
                                callback.onSuccess(strVirtualTvSeky);
                            }
                        } else {
                            // An empty decode retries through the same counter, so these retries
                            // also count toward MAX_REPEAT_COUNT.
                            getVirtualTVSKey(context, finalVuid, finalVtokenKey, callback);
                        }
                    } else {
                        int sysTime = 0;
                        JSONObject jData = json.getJSONObject("data");
                        if (jData != null) {
                            sysTime = jData.optInt("sys_time");
                            // Stores the server time so the retried ticket below is built against
                            // it.
                            mSysTime = sysTime;
                        }
                        getVirtualTVSKey(context, finalVuid, finalVtokenKey, callback);
                    }
                } catch (JSONException e) {
                    getVirtualTVSKey(context, finalVuid, finalVtokenKey, callback);
                    TVCommonLog.e(TAG, "[getVirtualTVSKey] Exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Milliseconds stamp of the last virtual-key success, on the same clock as the cache check in
     * getVirtualTVSKey.
     */
    public static long mLastVirtualReqSucceedTime = 0;

    private static int mVirtualExpiresTime;

    /**
     * Last decoded virtual key, held in memory only and never written to MMKV.
     */
    public static String mVirtualSkey = "";

    /**
     * Reports whether the cached key is usable without starting any request. When the wait flag is
     * off it always returns true; otherwise it applies the same 30-second-early expiry rule as
     * getTVSKey. The flag defaults to true when MMKV has never stored it.
     */
    public static boolean isTvSkeyValid() {
        if (!mAuthRefreshWaitTvskeyInit){
            mAuthRefreshWaitTvskey = MmkvUtils.getBool(SP_BOOL_KEY_AUTH_REFRESH_WAIT_TVSKEY, true);
            mAuthRefreshWaitTvskeyInit = true;
        }
        if (!isAuthRefreshWaitTvSkey()){
            TVCommonLog.i(TAG, "isTvSkeyValid WaitTvskey not open!");
            return true;
        }

        mSkey = MmkvUtils.getString(KEY_TVSKEY_CACHE, "");

        if (TextUtils.isEmpty(mSkey)) {
            TVCommonLog.i(TAG, "isTvSkeyValid mSkey is empty!");
            return false;
        }

        mLastReqSucceedTime = MmkvUtils.getLong(TVSKEY_LAST_REQUEST_SUCCESS_TIME,
                RenbeLixManager.getInstance().getCurrentTimeSync());

        long costTime = RenbeLixManager.getInstance().getCurrentTimeSync() - mLastReqSucceedTime;

        mExpiresTime = MmkvUtils.getInt(TVSKEY_EXPIRE_TIME, 7200);

        if (costTime < 0 || costTime + (EXTEND_EXPIRES_TIME_SECONDS * 1000) > mExpiresTime * 1000) {
            // 时间到期
            TVCommonLog.i(TAG, "isTvSkeyValid expired!");
            return false;
        }

        return true;
    }

    /**
     * Returns the in-memory flag, which stays false until isTvSkeyValid loads it or updateConfig
     * sets it.
     */
    public static boolean isAuthRefreshWaitTvSkey(){
        // bool类型，服务端下发是否需要等待tvskey更新
        return mAuthRefreshWaitTvskey;
    }

    /**
     * Clears all attempt counters and the retry window; the cached key, the flags and
     * mForegroundMaxRetryCount are left unchanged.
     */
    public static void reset() {
        mRetryCount = 0;
        mForegroundRetryCount = 0;
        mRetryTime = 0L;
        mVirtualSkeyCount = 0;
        mReportCount = 0;
    }

    public static void requestTvskeyFromNetwork(Context context) {
        requestTvskeyFromNetwork(context, "unknown");
    }

    /**
     * 强制请求
     */
    public static void requestTvskeyFromNetworkForce(TvskeyCallback callback) {
        if (sUpdateTvskeyRunnable != null) {
            ThreadPoolUtils.removeRunnableOnMainThread(sUpdateTvskeyRunnable);
        }
        mForegroundMaxRetryCount = 0;

        requestTvskeyFromNetwork(ApplicationConfig.getAppContext(), 0, "forceUpdate", callback, true);
    }

    /**
     * The reason is used only in log output.
     */
    public static void requestTvskeyFromNetwork(Context context, String reason) {
        requestTvskeyFromNetwork(context, 0, reason, null, false);
    }

    /**
     * The request passes a retry gate, registers the network listener, stops if offline or if
     * GUID, pt or channel are missing, joins any request already in flight, and otherwise queues
     * the fetch on a pool thread. Every stop reports to the listener and to parked callbacks
     * through notifyTvSkeyError.
     */
    private static void requestTvskeyFromNetwork(Context context, int expireTime, String reason, TvskeyCallback listener, boolean isForeground) {
        TVCommonLog.i(TAG, "requestTvskeyFromNetwork by " + reason);

        if (isForeground) {
            if (mForegroundRetryCount > mForegroundMaxRetryCount) {
                notifyTvSkeyError(listener, "retry request tvskey foreground. skipping retry!");
                mForegroundRetryCount = 0;
                return;
            }
        } else {
            if (mRetryCount > mMaxRetryCount) {
                long currentTime = SystemClock.elapsedRealtime();
                long costTime = currentTime - mRetryTime;
                // Once more than mMaxRetryCount background retries have run, requests are refused
                // for two hours from mRetryTime. Because mRetryTime starts at 0, the first time
                // the cap is hit on a device up more than two hours, costTime exceeds 7,200,000 ms
                // and the counters reset at once.
                if (costTime > 0 && costTime < 7200 * 1000) { // 超过隔两小时允许尝试再次重复请求
                    TVCommonLog.w(TAG, "retry request tvskey too many! skipping retry.");
                    notifyTvSkeyError(listener, "retry request tvskey too many! skipping retry.");
                    return;
                } else {
                    mRetryCount = 0;
                    mForegroundRetryCount = 0;
                    mRetryTime = currentTime;
                    TVCommonLog.i(TAG, "over retry window, can request tvskey");
                }
            }
        }
        // Registered before the offline check so that a later reconnect can resume the request
        // that is about to be dropped.
        listenNetworkForRequestTvskey(context);
        if (!NetworkUtils.isNetworkConnected(context)) {
            TVCommonLog.w(TAG, "request tvskey, but network is disconnect! waiting for network connection");
            sIsWaitingNetworkConnected = true;
            notifyTvSkeyError(listener, "no network.");
            return;
        }
        sIsWaitingNetworkConnected = false;
        final String pt = TvBaseHelper.getPt();
        final String chid = "" + DeviceHelper.getChannelID();
        final String guid = DeviceHelper.getGUID();
        String guidToken = DeviceHelper.getGUIDToken();
        // An empty GUID token is replaced by a fixed 32-character constant, so ticket building
        // still runs.
        final String strSecret = TextUtils.isEmpty(guidToken) ? "00000000000000000000000000000000" : guidToken;
        if (TextUtils.isEmpty(guid)) {
            TVCommonLog.e(TAG, "[getTvskeyFromNetwork] guid is null");
            notifyTvSkeyError(listener, "guid is null.");
            return;
        }

        if (TextUtils.isEmpty(pt) || TextUtils.isEmpty(chid)) {
            TVCommonLog.e(TAG, "[getTvskeyFromNetwork] pt or channelId is empty.");
            notifyTvSkeyError(listener, "pt or channelId is empty.");
            return;
        }

        // 如果当前正在请求，直接返回
        synchronized (sLock) {
            // Checked and set under sLock so only one fetch runs at a time; a later caller's
            // listener is parked and answered when the running fetch succeeds or finally fails.
            if (sIsRequestingTvskey) {
                TVCommonLog.i(TAG, "[getTvskeyFromNetwork] isRequestingTvskey, skipping");
                addTVSKeyCallBack(listener);
                return;
            }
            sIsRequestingTvskey = true;
        }

        ThreadPoolUtils.execTask(new Runnable() {
            @Override
            public void run() {
                try {
                    sIsRequestingTvskey = true;
                    final String strRandom = getSecureRandStringImp();
                    if (TextUtils.isEmpty(strRandom)) {
                        TVCommonLog.e(TAG, "[getTvskeyFromNetwork] strRandom is null");
                        notifyTvSkeyError(listener, "strRandom is null.");
                        return;
                    }

                    // expireTime is 0 for a fresh request, or the sys_time from a previous error
                    // reply when this run came from a retry.
                    final String strBigTicket = getGuidBigTicketImp(guid, strSecret, strRandom, expireTime);

                    String requestUrl = makeGetTvskeyURL(context, guid, strBigTicket, pt, chid);
                    TVCommonLog.i(TAG, "[getTvskeyFromNetwork] requestUrl: " + requestUrl);
                    String strRet = requestWithURL(requestUrl);
                    // The reply is handled on this same pool thread, so success callbacks and
                    // retry scheduling run here.
                    handleRequestTvskeyResult(context, guid, strRandom, strRet, listener, isForeground);
                } finally {
                    // Cleared even when the random string is empty and the task returns early, so
                    // the next request is not blocked.
                    sIsRequestingTvskey = false;
                }
            }
        });
    }

    /**
     * Counts the failure against the foreground or background budget, cancels any scheduled
     * refresh, clears the in-flight flag so the reposted call is not treated as a duplicate, and
     * reruns the request on the main thread, where the retry gate decides whether it goes ahead.
     */
    private static void retryRequestTvskeyFromNetwork(final Context context, final int expireTime, final String reason, final TvskeyCallback listener, final boolean isForeground) {
        // normal or foreground retry
        if (isForeground) {
            mForegroundRetryCount++;
        } else {
            mRetryCount++;
        }
        TVCommonLog.i(TAG, "retryRequestTvskeyFromNetwork mRetryCount=" + mRetryCount);
        ThreadPoolUtils.removeRunnableOnMainThread(sUpdateTvskeyRunnable);
        sIsRequestingTvskey = false;
        ThreadPoolUtils.postRunnableOnMainThread(() -> requestTvskeyFromNetwork(context, expireTime, reason, listener, isForeground));
    }

    /**
     * The key is only logged. Missing fields fall back to 5, 1 and false, so {"max_retry_count":3}
     * also resets the foreground cap to 1 and turns the wait flag off; invalid JSON changes
     * nothing.
     */
    public static void updateConfig(String key, String cfgValue) {
        TVCommonLog.i(TAG, "updateConfig key=" + key + ", cfgValue=" + cfgValue);
        try {
            JSONObject json = new JSONObject(cfgValue);
            mMaxRetryCount = json.optInt("max_retry_count", 5);
            mForegroundMaxRetryCount = json.optInt("foreground_max_retry_count", 1);
            mAuthRefreshWaitTvskey = json.optBoolean("auth_refresh_wait_tvskey", false);
            MmkvUtils.setBoolean(SP_BOOL_KEY_AUTH_REFRESH_WAIT_TVSKEY, mAuthRefreshWaitTvskey);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "updateConfig error:" + e);
        }
    }

    /**
     * Keeps at most one pending refresh: the shared runnable is removed and then reposted after
     * (expiresTime - 30) * 1000 ms, for example 7,170,000 ms for a 7200-second key.
     */
    private static void scheduleUpdateTvskey(Context context, long expiresTime) {
        if (sUpdateTvskeyRunnable == null) {
            synchronized (sUpdateTvskeyRunnableLock) {
                if (sUpdateTvskeyRunnable == null) {
                    final Context appContext = context.getApplicationContext();
                    sUpdateTvskeyRunnable = new Runnable() {
                        @Override
                        public void run() {
                            requestTvskeyFromNetwork(appContext, "scheduledUpdate");
                        }
                    };
                }
            }
        }
        ThreadPoolUtils.removeRunnableOnMainThread(sUpdateTvskeyRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(sUpdateTvskeyRunnable, (expiresTime - EXTEND_EXPIRES_TIME_SECONDS) * 1000);
    }

    /**
     * Clears both retry counters but leaves mRetryTime, so the two-hour window check still
     * measures from its last reopening.
     */
    public static void resetRetryCount() {
        TVCommonLog.i(TAG, "resetRetryCount");
        mRetryCount = 0;
        mForegroundRetryCount = 0;
    }

    /**
     * Tells the direct listener first, then drains the parked callbacks with the same message.
     */
    public static void notifyTvSkeyError(TvskeyCallback listener, String strRet) {
        TVCommonLog.i(TAG, "notifyTvSkeyError listener = " + listener + ",errorMsg=" + strRet);
        if (listener != null) {
            listener.onFailure(strRet);
        }
        callBackTVSKeyFail(strRet); //通知等待回调的列表
    }

    /**
     * Chooses the transport by config; the network library is used unless
     * tvskey_use_network_library is set to something other than 1. Both paths return "" on
     * failure, which callers' JSON parsing turns into a retry.
     */
    public static String requestWithURL(String strUrl) {
        boolean tvskey_use_network_library = ConfigManager.getInstance()
                .getConfigIntValue("tvskey_use_network_library",1) == 1;
        if (tvskey_use_network_library) {
            return requestWithURLUseNetworkLib(strUrl);
        }
        return requestWithURLHttp(strUrl);
    }

    /**
     * Wraps the asynchronous library request in a blocking call: the latch holds the calling
     * thread until a response or error arrives, or for at most 15 seconds, then returns the
     * response JSON as text, or "" if none came.
     */
    private static String requestWithURLUseNetworkLib(String strUrl) {
        // 使用 StringBuilder 来安全地在匿名内部类中传递结果
        StringBuilder resultBuilder = new StringBuilder();
        // 使用 CountDownLatch 来实现同步等待
        CountDownLatch latch = new CountDownLatch(1);

        // 构建 TVJsonObjectRequest
        ITVRequestBase<JSONObject> request = new TVJsonObjectRequest(
                0, strUrl, null,
                new TVResponse.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response, boolean isFromCache) {
                        // 处理成功的响应
                        if (response != null) {
                            TVCommonLog.i(TAG, "[requestWithURL] Response Body: " + response);
                            // The JSONObject is turned back into text here, and callers parse it
                            // again.
                            resultBuilder.append(response);
                        } else {
                            TVCommonLog.e(TAG, "[requestWithURL] Received null response");
                        }
                        // 释放等待
                        latch.countDown();
                    }
                },
                new TVResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(TVNetError error) {
                        // 处理错误响应
                        TVCommonLog.e(TAG, "[requestWithURL] Error: ", error);
                        // 释放等待
                        latch.countDown();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "*/*");
                return headers;
            }
        };
        // Retry policy handed to the network library, constructed with 10000, 1 and 1.0F.
        TVDefaultNetworkRetryPolicy tvDefaultNetworkRetryPolicy = new TVDefaultNetworkRetryPolicy(
                10000,
                1,
                1.0F);
        request.setRetryPolicy(tvDefaultNetworkRetryPolicy);
        InterfaceTools.netWorkService().get(request);

        try {
            if(!latch.await(15, TimeUnit.SECONDS)) {
                TVCommonLog.e(TAG, "[requestWithURL] Wait timeout after 15 seconds!");
                // 超时后取消请求，避免资源浪费
                request.cancel();
            }
        } catch (InterruptedException e) {
            TVCommonLog.e(TAG, "[requestWithURL] InterruptedException: " + e.getMessage());
            // 取消请求以清理资源
            request.cancel();
        }

        // 返回结果
        return resultBuilder.toString();
    }

    /**
     * Plain HttpURLConnection GET with 10-second connect and read timeouts; it returns the UTF-8
     * body with line breaks removed, or "" on a non-200 status or any exception, and disconnects
     * the connection in every case.
     */
    private static String requestWithURLHttp(String strUrl) {
        HttpURLConnection conn = null;
        InputStream is = null;
        StringBuilder builder = new StringBuilder();
        try {
            conn = CommonUtils.getCommonHttpsConn(new URL(strUrl));
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            int returnCode = conn.getResponseCode();
            conn.connect();
            if (returnCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return builder.toString();
    }
}
