/*
 * Runs a device certification check and reports its outcome. A caller may first pass host
 * overrides to init, which also starts TGPAManager. getResult then posts device and user
 * identifiers to a full check endpoint. When that check does not pass, it posts the same body to a
 * mini check endpoint, and it folds the outcome into a small JSON string whose "result" is "1" or
 * "0". Every completed check starts a background thread that fetches remote config and then sends
 * a positional tglog record carrying the certification type code; the URL fields and the two flags
 * are shared by all these steps.
 */
package com.tencent.start.certification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.start.api.cloud.CertCloudAPI;
import com.tencent.start.api.report.TGLogReportAPI;
import com.tencent.start.common.utils.HttpUrlConnectionUtil;
import com.tencent.start.common.utils.TvDeviceUtil;
import com.tencent.tgpa.lite.TGPAManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Triple;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-instance enum, so every caller shares the URL fields and the init and first-call flags
 * below.
 */
public enum STARTCertificate {
    INSTANCE;

    private static final String TAG = "STARTCertificate";

    /**
     * Receives the JSON string built by getResult, on the worker thread that ran the check.
     */
    public interface STARTCertificateResultCallBack {
        void onResult(String result);
    }

    private final int connectTimeOut = 10000;//连接超时时间(单位：毫秒)
    private final int readTimeOut = 10000;//读取时间(单位：毫秒)
    private final String appId = "YOUR_TGPA_APP_ID"; //TGPA Android appId
    private static final String URL_SCHEME = "https://";
    private static final String CERT_HOST = "api.start.qq.com";
    private static final String CERT_DEBUG_HOST = "test-api.start.qq.com";
    private static final String REPORT_HOST = "creport.start.qq.com";
    private static final String TGPA_HOST = "cloud.tgpa.qq.com";
    private static final String GET_IP_HOST = "cwebapi.start.qq.com";

    private static final String CERT_URL = "/tv/auth/check/for/aurora";
    private static final String CERT_MINI_URL = "/tv/auth/check/fast-for-aurora";
    private static final String REPORT_URL = "/capi/report/tglog";
    private static final String GET_IP_URL = "/gapi/common/ts";

    /**
     * These URLs are defaults built from the host constants; initUrl may replace any of them
     * before use.
     */
    private String certificateUrl = URL_SCHEME+CERT_HOST+CERT_URL; //正常证书
    private String miniUrl = URL_SCHEME+CERT_HOST+CERT_MINI_URL;   //小模式证书
    private String reportUrl = URL_SCHEME+REPORT_HOST+REPORT_URL;
    private String tgpaUrl = URL_SCHEME+TGPA_HOST;
    private String getIpUrl = URL_SCHEME+GET_IP_HOST+GET_IP_URL;

    /**
     * Holds only scheme and host; reportAsync hands it to CertCloudAPI together with the biz type
     * and supply id.
     */
    private String getRemoteConfigUrl = URL_SCHEME+CERT_HOST;
    private static final String CONFIG_BIZ_TYPE = "android-tv-ktcp-config";
    private static final String CONFIG_SUPPLY_ID = "ktcp";

    /**
     * Codes sent as field 19 of the tglog record, so changing a value changes what the report
     * says.
     */
    private class CertResultType {
        public static final int TYPE_CERT_UNKNOWN = 0;
        public static final int TYPE_CERT = 1;
        public static final int TYPE_CERT_MINI = 2;
        public static final int TYPE_CERT_FAIL = 3;
    }

    /**
     * Set by init and read only together with onceControl.
     */
    private boolean isInit = false;

    /**
     * Stays false until the first getResult finishes, whatever its outcome.
     */
    private AtomicBoolean onceControl = new AtomicBoolean(false);

    /**
     * initUrl must run before TGPAManager.init, because that call reads tgpaUrl.
     */
    public void init(Context context, Map<String, String> urlMap) {
        initUrl(urlMap);
        TGPAManager.init(appId, tgpaUrl, context.getApplicationContext(), null);
        isInit = true;
    }

    private void initUrl(Map<String, String> urlMap) {
        if (urlMap != null) {
            Log.d(TAG, "initUrl" + urlMap.toString());

            if (!TextUtils.isEmpty(urlMap.get(CERT_HOST))) {
                certificateUrl = URL_SCHEME + urlMap.get(CERT_HOST) + CERT_URL;
                miniUrl = URL_SCHEME + urlMap.get(CERT_HOST) + CERT_MINI_URL;
                // The remote config base follows the certificate host.
                getRemoteConfigUrl = URL_SCHEME + urlMap.get(CERT_HOST);
            }

            if (!TextUtils.isEmpty(urlMap.get(REPORT_HOST))) {
                reportUrl = URL_SCHEME + urlMap.get(REPORT_HOST) + REPORT_URL;
            }

            if (!TextUtils.isEmpty(urlMap.get(TGPA_HOST))) {
                tgpaUrl = URL_SCHEME + urlMap.get(TGPA_HOST);
            }

            if (!TextUtils.isEmpty(urlMap.get(GET_IP_HOST))) {
                getIpUrl = URL_SCHEME + urlMap.get(GET_IP_HOST) + GET_IP_URL;
            }
        }
    }

    /**
     * Runs the check on a new thread and delivers the result there. With a null callback,
     * getResult is never run, so no report is sent either.
     */
    public void getResultSync(final Context context, final String ktcpUserId, final String startUserId, final STARTCertificateResultCallBack startCertificateResultCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (startCertificateResultCallBack != null) {
                    startCertificateResultCallBack.onResult(getResult(context, ktcpUserId, startUserId));
                }
            }
        }).start();
    }

    /**
     * Runs the check on the caller's thread and blocks for up to two HTTP posts plus device
     * queries.
     */
    public String getResultAsync(final Context context, final String ktcpUserId, final String startUserId) {
        return getResult(context, ktcpUserId, startUserId);
    }

    /**
     * Outcome mapping: a full check with code 0 gives TYPE_CERT (1). Otherwise a mini check with
     * code 0 and config type 1 gives TYPE_CERT_MINI (2). A mini check that answers but does not
     * pass leaves TYPE_CERT_FAIL (3). An empty mini answer falls back to TYPE_CERT_FAIL only when
     * the full check returned a nonzero code, and otherwise gives TYPE_CERT_UNKNOWN (0).
     */
    private String getResult(Context context, final String ktcpUserId, final String startUserId) {
        JSONObject jsonObject = new JSONObject();
        int reportCertType = CertResultType.TYPE_CERT_UNKNOWN;
        try {
            jsonObject.put("brand", TvDeviceUtil.INSTANCE.getBrand());
            jsonObject.put("model", TvDeviceUtil.INSTANCE.getModel(context));
            jsonObject.put("sysversion", TvDeviceUtil.INSTANCE.getSysVersion(context));
            jsonObject.put("solution", TvDeviceUtil.INSTANCE.getSolution(context));
            jsonObject.put("memc", "0");
            jsonObject.put("gmcap", "0");
            jsonObject.put("result", "0");

            // Taken only after a first call has completed on an instance whose init never ran. It
            // skips the network, returns result "0" and reports TYPE_CERT_UNKNOWN.
            if (onceControl.get() && !isInit) {
                reportAsync(context, reportCertType);
                return jsonObject.toString();
            } else {
                // Starting from FAIL means a mini check that answers without passing still reports
                // FAIL.
                reportCertType = CertResultType.TYPE_CERT_FAIL;
            }

            JSONObject jsonObjectTGPA = new JSONObject();
            jsonObjectTGPA.put("request_id", UUID.randomUUID().toString());
            jsonObjectTGPA.put("brand", TvDeviceUtil.INSTANCE.getBrand());
            jsonObjectTGPA.put("model", TvDeviceUtil.INSTANCE.getModel(context));
            jsonObjectTGPA.put("sysversion", TvDeviceUtil.INSTANCE.getSysVersion(context));
            jsonObjectTGPA.put("solution", TvDeviceUtil.INSTANCE.getSolution(context));
            jsonObjectTGPA.put("ktcpuserid", ktcpUserId);
            jsonObjectTGPA.put("startuserid", startUserId);
            jsonObjectTGPA.put("xid", TGPAManager.getUniqueId());
            jsonObjectTGPA.put("mac", TvDeviceUtil.INSTANCE.getMacAddress(context));
            jsonObjectTGPA.put("deviceid", TvDeviceUtil.INSTANCE.getDeviceId(context));

            // TGPA receives the same fields as plain strings through jsonToMap.
            TGPAManager.reportUserInfo(jsonToMap(jsonObjectTGPA));

            String bodyString = jsonObjectTGPA.toString();
            // A null or empty response counts as no answer and leaves fallbackCertType at UNKNOWN.
            String responseStr = post(certificateUrl, bodyString);
            Log.d(TAG, "getResult: " + responseStr);
            // result type used when the mini check gives no answer
            int fallbackCertType = CertResultType.TYPE_CERT_UNKNOWN;
            if (responseStr != null && !responseStr.isEmpty()) {
                JSONObject responseObject = new JSONObject(responseStr);
                // A response without an integer "code" throws here, and the outer handler reports
                // UNKNOWN.
                int code = responseObject.getInt("code");
                if (code == 0) {
                    jsonObject.put("result", "1");
                    reportCertType = CertResultType.TYPE_CERT;
                } else {
                    fallbackCertType = CertResultType.TYPE_CERT_FAIL;
                }
            }
            // the mini check also runs when the full check gave no answer
            if (reportCertType != CertResultType.TYPE_CERT) {
                try {
                    String responseMiniStr = post(miniUrl, bodyString);
                    Log.d(TAG, "getResult miniResponse: " + responseMiniStr);
                    if (responseMiniStr != null && !responseMiniStr.isEmpty()) {
                        JSONObject responseMiniObject = new JSONObject(responseMiniStr);
                        int codeMini = responseMiniObject.getInt("code");
                        if (codeMini == 0) {
                            JSONObject config = responseMiniObject.getJSONObject("config");
                            int type = config.getInt("type");
                            // Only config type 1 counts as a mini pass; any other type keeps FAIL.
                            if (type == 1) {
                                jsonObject.put("result", "1");
                                reportCertType =  CertResultType.TYPE_CERT_MINI;
                            }
                        }
                    } else {
                        // Example: full response {"code":5} and an empty mini response give FAIL,
                        // while two empty responses give UNKNOWN.
                        reportCertType = fallbackCertType;
                    }
                } catch(Exception e) {
                    reportCertType = fallbackCertType;
                    e.printStackTrace();
                    Log.d(TAG, "getResult exception: " + e.toString());
                }
            }
        } catch(Exception e) {
            // Reached by failures outside the mini block, such as a non-JSON full response,
            // overriding any type set so far.
            reportCertType = CertResultType.TYPE_CERT_UNKNOWN;
            e.printStackTrace();
            Log.d(TAG, "getResult exception: " + e.toString());
        }
        // Flipped on success and failure alike, so only the very first call can run the network
        // path without init.
        onceControl.compareAndSet(false, true);
        // The report runs on its own thread, so the returned string does not wait for it.
        reportAsync(context, reportCertType);
        return jsonObject.toString();
    }

    private String post(String url, String json) {
        return HttpUrlConnectionUtil.post(url, json);
    }

    /**
     * getString turns non-string values such as numbers into their text form, so every map value
     * is a string.
     */
    public static HashMap<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Runs on the reportAsync worker thread and makes network calls, including the external IP
     * lookup through getIpUrl.
     */
    private void report(Context context, int reportCertType) {
        TGLogReportAPI api = new TGLogReportAPI(context);
        if (!TextUtils.isEmpty(reportUrl)) {
            api.setReportUrl(reportUrl);
        }
        api.setEnvType(1);
        api.setScene("1");
        api.setXid(TGPAManager.getUniqueId());
        //supply_id
        api.setSupplyId("ktcp");
        //pay_channel
        api.setPayChannel("tv-ktcp");
        //mac
        api.setMac(TvDeviceUtil.INSTANCE.getMacAddress(context));
        //ip
        api.setIp(TvDeviceUtil.INSTANCE.getExternalIp(getIpUrl));

        // add(index, value) on a list of exactly that size appends. Each index must equal the
        // current size or the call throws IndexOutOfBoundsException, so positions must stay
        // contiguous when fields are edited.
        List<String> data = new ArrayList<>();

        data.add(0, TvDeviceUtil.INSTANCE.getSolution(context));
        data.add(1, TvDeviceUtil.INSTANCE.getSysVersion(context));
        data.add(2, TvDeviceUtil.INSTANCE.getSDCardAllSize() + "");
        data.add(3, TvDeviceUtil.INSTANCE.getTotalMemory() + "");
        data.add(4, TvDeviceUtil.INSTANCE.getUSBNameList(context));
        data.add(5, TvDeviceUtil.INSTANCE.getBluetoothDeviceList());
        data.add(6, TvDeviceUtil.INSTANCE.getScreenSize(context).getFirst() + "");
        data.add(7, TvDeviceUtil.INSTANCE.getScreenSize(context).getSecond() + "");
        data.add(8, TvDeviceUtil.INSTANCE.getCodecList());
        data.add(9, TvDeviceUtil.INSTANCE.getTimeZone());
        data.add(10, TvDeviceUtil.INSTANCE.getCameraCount(context) + "");
        data.add(11, TvDeviceUtil.INSTANCE.getGameControllerIds());
        data.add(12, TvDeviceUtil.INSTANCE.getBuildTime() + "");
        data.add(13, TvDeviceUtil.INSTANCE.getVersionName(context));

        String packageInfoString = "";
        // Reads the config that reportAsync loaded just before calling report; when the flag is
        // off, field 14 stays an empty string.
        if (RemoteConfig.INSTANCE.isAppListOpen()){
            Log.i("report", "isOpen true");
            packageInfoString = TvDeviceUtil.INSTANCE.getPackageList(context);
        }
        data.add(14, packageInfoString);
        data.add(15, TvDeviceUtil.INSTANCE.getAndroidOSVersion());
        data.add(16, getWifiType(context) + "");
        data.add(17, TvDeviceUtil.INSTANCE.getWLanMac(context));
        data.add(18, TvDeviceUtil.INSTANCE.getEthMac());
        // Certification type code from CertResultType.
        data.add(19, reportCertType + "");
        data.add(20, TvDeviceUtil.INSTANCE.getSDCardAvailableSize() + "");
        data.add(21, "");
        data.add(22, "0.10.608.7309");

        api.report("TLAPPTencentVideoEvent", data);
    }

    /**
     * Maps the third value of the network info to a band code. For example, 2412 gives 1, 5180
     * gives 2, and 2400 gives 0 because both ranges exclude their ends. Missing info also gives 0.
     */
    private int getWifiType(Context context) {
        Triple<String, String, Integer> networkAddressInfo = TvDeviceUtil.INSTANCE.getNetworkAddressInfo(context);
        if (networkAddressInfo == null) {
            return 0;
        }
        int frequency = networkAddressInfo.getThird();
        if (frequency > 2400 && frequency < 2500) {
            return 1;
        }
        if (frequency > 4900 && frequency < 5900) {
            return 2;
        }
        return 0;
    }

    private void reportAsync(final Context context, final int reportType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            //异步上报LOG
                CertCloudAPI api = new CertCloudAPI();
                // Config must be loaded before report runs, because report checks RemoteConfig for
                // the app list flag; every report fetches it again on its own thread.
                String configData = api.getCfgString(getRemoteConfigUrl, CONFIG_BIZ_TYPE, "", "", "",CONFIG_SUPPLY_ID);
                RemoteConfig.INSTANCE.initConfig(context, configData);
                report(context, reportType);
            }
        }).start();
    }

}
