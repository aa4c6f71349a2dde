/*
 * Queues measurement report URLs (play start, play heartbeat and a device info record), saves the
 * queue to SharedPreferences and sends it one URL at a time on a background HandlerThread. Each
 * public report method builds a URL, appends it, saves the queue and calls triggerReport.
 * triggerReport posts a step that waits for a network, removes the head URL, sends it, puts it
 * back at the tail on failure, sleeps two seconds and calls triggerReport again until the queue is
 * empty. The queue saved by an earlier process is reloaded and drained when the singleton is
 * built. The queue is guarded by the instance's monitor, and the enable flag is refreshed from
 * AndroidNDKSyncHelper on every getInstance call.
 */
package com.tencent.qqlivetv.model.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.lanvenex.utils.guid.GUIDUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.utils.Md5Utils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class IRSIVTDataReport {
    /**
     * Appended to the report prefix and again to the POST body in connentUrl.
     */
    private static final String IRS_HMT_UA_INFO = "&_ua=UA-qqtv-270001";
    /**
     * Any queued URL starting with this prefix is sent by connentUrl as a POST of its parameters,
     * not as a GET.
     */
    private static final String IRS_HMT_REPORT_URL = "http://m.irs01.com/hmts2s?_t=i&_z=m&from=api" + IRS_HMT_UA_INFO;
    private static final String TAG = "IRSIVTDataReport";
    public static final String PREFS_NAME = "mta_sdk_pref";
    /**
     * SharedPreferences key holding a JSON object whose "irs_data" field is the comma-joined
     * queue.
     */
    private static final String ISR_CACHE_DATA = "isr_cache_data";
    /**
     * Device part of the start/heartbeat URL, built on the first getRequestUrl call and reused for
     * the rest of the process.
     */
    private static String commonUrl = "";

    private HandlerThread thread;
    private Handler threadHandler;
    /**
     * True only while a background step is sending; triggerReport posts nothing while it is set.
     */
    private boolean isReporting = false;
    /**
     * FIFO of pending URLs, created on first use: the head is removed to send and a failed URL
     * goes back at the tail.
     */
    private ArrayList<String> needReportEvent;
    private static volatile IRSIVTDataReport instance = null;
    /**
     * Overwritten on every getInstance call, so it can switch even after the singleton exists.
     */
    private static boolean mIsEnableReport = true;

    /**
     * The thread and handler are set up before initCacheData, because initCacheData may call
     * triggerReport, which posts to threadHandler.
     */
    private IRSIVTDataReport() {
        thread = new HandlerThread("IRSIVTDataReportThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        threadHandler = new Handler(thread.getLooper());
        initCacheData();
    }

    /**
     * Double-checked locking on the volatile instance builds it once; the enable flag is refreshed
     * on every call.
     */
    public static IRSIVTDataReport getInstance() {
        if (instance == null) {
            synchronized (IRSIVTDataReport.class) {
                if (instance == null) {
                    instance = new IRSIVTDataReport();
                }
            }
        }
        mIsEnableReport = AndroidNDKSyncHelper.isSupportIrsReport();
        return instance;
    }

    public void reportIRSHmt() {
        if (!mIsEnableReport) {
            TVCommonLog.d(TAG, "### reportIRSHmt not enable return.");
            return;
        }
        String url = getHmtRequestUrl();
        addReportEvent(url);
        // Saved before sending, so a queued URL survives if the process ends before the send
        // completes.
        saveCacheData();
        triggerReport();
    }

    public void reportIRSStartPlayer(String v_id, String p_channel_id, long spend, long progress) {
        if (!mIsEnableReport) {
            TVCommonLog.d(TAG, "### reportIRSStartPlayer close return");
            return;
        }
        String url = getRequestUrl("start", v_id, p_channel_id, spend, progress);
        addReportEvent(url);
        saveCacheData();
        triggerReport();
    }

    public void reportIRSStopPlayer(String v_id, String p_channel_id, long spend, long progress) {
        if (!mIsEnableReport) {
            TVCommonLog.d(TAG, "### reportIRSStopPlayer close return");
            return;
        }
        // A stop is reported with type "heart_beat".
        String url = getRequestUrl("heart_beat", v_id, p_channel_id, spend, progress);
        addReportEvent(url);
        saveCacheData();
        triggerReport();
    }

    /**
     * Synchronized with saveCacheData and the send step, which read and change the same list.
     */
    private synchronized void addReportEvent(String url) {
        if (needReportEvent == null) {
            needReportEvent = new ArrayList<>();
        }
        needReportEvent.add(url);
    }

    /**
     * Each posted step sends at most one URL and then calls this method again, so the queue drains
     * about one URL every two seconds plus send time.
     */
    public synchronized void triggerReport() {
        if (!mIsEnableReport) {
            TVCommonLog.d(TAG, "### triggerReport close return");
            return;
        }
        if (isReporting) {
            TVCommonLog.i(TAG, "isReporting: " + isReporting);
            return;
        }

        threadHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (IRSIVTDataReport.this) {
                    // An empty queue ends the chain of self-posted steps.
                    if (needReportEvent == null || needReportEvent.size() < 1) {
                        isReporting = false;
                        TVCommonLog.i(TAG, "needReportEvent is empty, isReporting: " + isReporting);
                        return;
                    }
                }

                // Blocks the background thread, checking the network every 30 seconds; any later
                // posted steps wait behind this one.
                while (!TvBaseHelper.isNetworkAvailable()) {
                    try {
                        Thread.sleep(30 * 1000);
                    } catch (InterruptedException e) {
                        TVCommonLog.e(TAG,"InterruptedException: " + e.toString());
                    }
                }

                isReporting = true;
                String url;
                synchronized (IRSIVTDataReport.this) {
                    // Only the removal is done under the lock, so the network call below does not
                    // block callers adding events.
                    url = needReportEvent.remove(0);
                }
                if (!connentUrl(url)) {
                    // The failed URL goes to the tail so others are tried first; no save happens
                    // here, and the saved copy still holds it from before it was removed.
                    addReportEvent(url);
                } else {
                    // Rewrites the saved queue without the URL just sent.
                    saveCacheData();
                }
                try {
                    // Two-second gap between sends, both after success and after failure.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    TVCommonLog.e(TAG,"InterruptedException: " + e.toString());
                }
                isReporting = false;
                triggerReport();
            }
        });
    }

    /**
     * Returns true only for HTTP status 200; any exception, including a bad URL, gives false, and
     * the connection is always disconnected.
     */
    private boolean connentUrl(String url) {
        boolean result = false;
        int statusCode;
        HttpURLConnection connection = null;
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith(IRS_HMT_REPORT_URL)) {
                StringBuffer postData = new StringBuffer();
                // Skips the prefix and the "&" after it; for example prefix +
                // "&type=client_data&device_id=X" gives body "type=client_data&device_id=X"
                // followed by the UA fragment. A URL that is exactly the prefix posts an empty
                // body.
                if (url.length() > IRS_HMT_REPORT_URL.length() + 1) {
                    postData.append(url.substring(IRS_HMT_REPORT_URL.length() + 1));
                    postData.append(IRS_HMT_UA_INFO);
                }
                // The POST always goes to the bare prefix URL; the parameters travel only in the
                // body.
                URL post_url = new URL(IRS_HMT_REPORT_URL);
                HttpURLConnection postConnection = (HttpURLConnection) post_url.openConnection();
                connection = postConnection;
                postConnection.setDoOutput(true);
                postConnection.setUseCaches(false);
                postConnection.setConnectTimeout(10 * 1000);
                postConnection.setRequestMethod("POST");

                postConnection.connect();
                DataOutputStream dos = new DataOutputStream(postConnection.getOutputStream());
                try {
                    dos.writeBytes(postData.toString());
                    dos.flush();
                } finally {
                    dos.close();
                }
                statusCode = postConnection.getResponseCode();
                TVCommonLog.i(TAG, "connentUrl: " + IRS_HMT_REPORT_URL + ", statusCode: " + statusCode);
                TVCommonLog.i(TAG, "connentUrl post data: " + postData.toString());
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(10 * 1000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("accept", "*/*");
                statusCode = connection.getResponseCode();
                connection.connect();
                TVCommonLog.i(TAG, "connentUrl: " + url + ", statusCode: " + statusCode);
            }
            result = statusCode == 200;

        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Joins the cached device part with the event type, video and channel ids, spend, progress, a
     * millisecond timestamp and the GUID.
     */
    private String getRequestUrl(String type, String v_id, String p_channel_id, long spend, long progress) {
        // 合成请求URL
        String os_version;
        // Built only once, so device details read here are not refreshed later in the process.
        if (TextUtils.isEmpty(commonUrl)) {
            try {
                os_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception e) {
                os_version = "android";
            }
            String device_name = (TvBaseHelper.getPt() + TvBaseHelper.getChannelID());
            String versionName = TvBaseHelper.getAppVersion();
            String build_num = "0";
            String[] strs = versionName.split("\\.");
            if(strs.length > 3){
                build_num = strs[3];
                versionName = strs[0] + "." + strs[1] + "." + strs[2];
            }
            String app_version = versionName;
            // The MAC is hashed twice with md5Hex; an empty MAC is hashed too.
            String mac_md5 = Md5Utils.md5Hex(Md5Utils.md5Hex(formatMacAddr()));
            int app_version_code = TvBaseHelper.getAppVersionCode();
            StringBuffer sb = new StringBuffer();
            sb.append("http://irs01.com/hvt?").append("_ua=UA-examplevendor-000010")
                    .append("&_t=i&_z=m&os=0&app_name=examplevendor");
            sb.append("&mac=").append(mac_md5);
            sb.append("&os_version=").append(os_version);
            sb.append("&device_name=").append(device_name);
            sb.append("&app_version_code=").append(app_version_code);
            sb.append("&app_version=").append(app_version);
            sb.append("&build_num=").append(build_num);
            commonUrl = sb.toString();
        }
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(commonUrl);
        urlSb.append("&type=").append(type);
        urlSb.append("&v_id=").append(v_id);
        urlSb.append("&p_channel_id=").append(p_channel_id);
        urlSb.append("&spend=").append(spend);
        urlSb.append("&progress=").append(progress);
        // The timestamp and GUID are added on each call, so repeated events with the same
        // arguments still give distinct URLs.
        urlSb.append("&ts=").append(System.currentTimeMillis());
        urlSb.append("&p_client_id=").append(TvBaseHelper.getGUID());
        return urlSb.toString();
    }

    /**
     * Prefers the Ethernet MAC and falls back to the Wi-Fi MAC; returns "" when there is no
     * application context.
     */
    private String formatMacAddr() {
        String macEth = NetworkUtils.getEthMacAddress();
        if (TextUtils.isEmpty(macEth)) {
            Context context = QQLiveApplication.getAppContext();
            if (context == null) {
                macEth = "";
            } else {
                macEth = NetworkUtils.getWifiMacAddress(context);
            }
        }
        return macEth;
    }

    /**
     * Reloads the queue saved by saveCacheData and starts draining it; runs only from the
     * constructor.
     */
    private void initCacheData() {
        Context context = QQLiveApplication.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        String data = sp.getString(ISR_CACHE_DATA, "");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (needReportEvent == null) {
            needReportEvent = new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String irsData = jsonObject.optString("irs_data", "");
            if (TextUtils.isEmpty(irsData)) {
                return;
            }
            // Splits on commas, matching the comma join in saveCacheData, so each stored URL comes
            // back whole only if it holds no comma.
            String[] datas = irsData.split(",");
            if (datas != null && datas.length > 0) {
                for (String dataOne : datas) {
                    needReportEvent.add(dataOne);
                    TVCommonLog.i(TAG, "initCacheData, key: " + dataOne);
                }
                triggerReport();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "initCacheData, ex: " + e.toString());
        }
    }

    /**
     * Rewrites the whole current queue each time; an empty queue is stored as an empty irs_data,
     * which initCacheData then ignores. apply() writes in the background.
     */
    private synchronized void saveCacheData() {
        Context context = QQLiveApplication.getAppContext();
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JSONObject jsonObject = new JSONObject();
            if (needReportEvent == null || needReportEvent.size() < 1) {
                jsonObject.put("irs_data", "");
            } else {
                StringBuffer irsData = new StringBuffer();
                for (int i = 0; i < needReportEvent.size(); i++) {
                    irsData.append(needReportEvent.get(i));
                    if (i != (needReportEvent.size() - 1)) {
                        irsData.append(",");
                    }
                }
                jsonObject.put("irs_data", irsData.toString());
            }
            editor.putString(ISR_CACHE_DATA, jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            TVCommonLog.e(TAG,"saveCacheData, ex: " + e.toString());
        }
    }

    /**
     * Builds a URL under the report prefix with type client_data plus GUID, version, channel,
     * hashed MAC, Android ID, model, manufacturer, product and a timestamp; connentUrl later sends
     * it as a POST.
     */
    private String getHmtRequestUrl() {
        // 合成请求URL
        String os_version;
        // Each Build field is URL-encoded; if encoding fails, os_version falls back to "android"
        // and the other fields fall back to "".
        try {
            os_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
        } catch (Exception e) {
            os_version = "android";
        }

        String model;
        try {
            model = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (Exception e) {
            model = "";
        }

        String manufacturer;
        try {
            manufacturer = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (Exception e) {
            manufacturer = "";
        }

        String producer;
        try {
            producer = URLEncoder.encode(Build.PRODUCT, "UTF-8");
        } catch (Exception e) {
            producer = "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append(IRS_HMT_REPORT_URL).append("&type=client_data");
        sb.append("&device_id=").append(TvBaseHelper.getGUID());
        sb.append("&app_version=").append(TvBaseHelper.getAppVersion());
        sb.append("&channel_id=").append(TvBaseHelper.getChannelID());
        sb.append("&os=0&sr=0x0");
        String mac_md5 = Md5Utils.md5Hex(Md5Utils.md5Hex(formatMacAddr()));
        sb.append("&mac=").append(mac_md5);
        sb.append("&os_version=").append(os_version);
        String androidId = GUIDUtils.getAndroidID(QQLiveApplication.getAppContext());
        sb.append("&androidid=").append(androidId);
        String device_name = (TvBaseHelper.getPt() + TvBaseHelper.getChannelID());
        sb.append("&device_name=").append(device_name);
        sb.append("&model=").append(model);
        sb.append("&manufacturer=").append(manufacturer);
        sb.append("&producer=").append(producer);
        sb.append("&ts=").append(System.currentTimeMillis());
        return sb.toString();
    }
}
