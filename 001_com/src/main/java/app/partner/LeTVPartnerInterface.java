/*
 * Forwards host lifecycle events to static methods of a LeTV manager proxy class that is looked up
 * by name at runtime and called through ReflectMonitor. Any failure in these calls, including a
 * missing class or method, is caught and logged. The class also assembles the payment context.
 * setTransmitInfo stores the play URL, video id and a query-style transmit string, and logEvent
 * stores the raw host query and the pull-from value. onActivityStart packs these into JSON for
 * openLePay and then resets pull-from to 10000, so setTransmitInfo and logEvent must run before it
 * for their values to be sent. onActivityResult passes the stored play URL back along with the
 * payment result.
 */
package app.partner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

import app.log.AppLogger;
import app.model.ProgressListener;

public class LeTVPartnerInterface extends DefaultPartnerInterface {
    /**
     * Set from a non-empty cid in setTransmitInfo, or from any cid in logEvent; sent as videoId in
     * the openLePay JSON.
     */
    private String videoId = "";
    /**
     * URL-encoded host query saved by logEvent; onActivityStart decodes it and copies its
     * key=value pairs into the JSON.
     */
    private String rawParams = "";
    /**
     * Action URL from setTransmitInfo with any &pull_from=digits segment removed; passed to
     * LePayResult.
     */
    public String playUrl;
    /**
     * Flow source: starts as 10000, is replaced by getFlowFrom in logEvent and is reset to 10000
     * after each onActivityStart.
     */
    private String pullFrom = "10000";
    /**
     * Query string built by buildTransmitParams; if it is empty when read, getTransmitParams fills
     * it with a template of keys without values.
     */
    private StringBuilder transmitParams = new StringBuilder();

    private LeTVPartnerInterface() {
    }

    private static class InstanceHolder {
        static final LeTVPartnerInterface instance = new LeTVPartnerInterface();
    }

    /**
     * The platform id is ignored; every id gets the same instance.
     */
    public static LeTVPartnerInterface getInstance(int platformId) {
        return InstanceHolder.instance;
    }

    @Override
    public void init() {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // A null receiver makes this a static call with no arguments.
            ReflectMonitor.invoke(clazz.getMethod("updateTencentStatus", new Class[0]), null, new Object[0]);
        } catch (Exception e) {
            AppLogger.log("LoginModule", "updateTencentAccountStatus err, " + e.getMessage());
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            ReflectMonitor.invoke(clazz.getMethod("detectTransferVip", new Class[]{Activity.class}), null, activity);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "dealLetvDetectTransferVip err, " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // If the login call throws, the callback is not set, because control jumps straight to
            // the catch.
            ReflectMonitor.invoke(clazz.getMethod("login", new Class[0]), null, new Object[0]);
            ReflectMonitor.invoke(clazz.getMethod("setLoginCallback", new Class[0]), null, new Object[0]);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "checkAuthTimeout err, " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // Passes the playUrl that setTransmitInfo last stored; it is null until setTransmitInfo has
            // run.
            ReflectMonitor.invoke(clazz.getMethod("LePayResult", new Class[]{Integer.TYPE, Intent.class, String.class}), null, Integer.valueOf(requestCode), resultData, this.playUrl);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "LePayResult err, " + e.getMessage());
        }
    }

    @Override
    public void onRestart() {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            ReflectMonitor.invoke(clazz.getMethod("checkAuthTimeout", new Class[0]), null, new Object[0]);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "checkAuthTimeout err, " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // The same static login call that onResume makes.
            ReflectMonitor.invoke(clazz.getMethod("login", new Class[0]), null, new Object[0]);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "login err, " + e.getMessage());
        }
    }

    @Override
    public void initSdk(Context context) {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            ReflectMonitor.invoke(clazz.getMethod("dismissAllDialog", new Class[]{Context.class}), null, context);
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "dismissAllDialog err, " + e.getMessage());
        }
    }

    @Override
    public void setTransmitInfo(ProgressListener info) {
        // Throws if info is null; a null actionUrl is allowed by the isEmpty check below.
        this.playUrl = info.actionUrl;
        if (!TextUtils.isEmpty(this.playUrl) && this.playUrl.contains("&pull_from")) {
            // Removes every &pull_from= segment with its digits, e.g. v?id=1&pull_from=123&x=2
            // becomes v?id=1&x=2; a pull_from with no leading & is kept.
            this.playUrl = this.playUrl.replaceAll("&pull_from=\\d{0,}", "");
        }
        // Replaces the previous transmit string instead of appending to it.
        this.transmitParams = buildTransmitParams(info);
        if (!TextUtils.isEmpty(info.cid)) {
            this.videoId = info.cid;
        }
    }

    private StringBuilder buildTransmitParams(ProgressListener info) {
        StringBuilder transmitParamsBuilder = new StringBuilder();
        // Uses the separate firstSource and secondSource fields unless the URL carries both
        // &source1= and &source2=.
        if (TextUtils.isEmpty(info.actionUrl) || !info.actionUrl.contains("&source1=") || !info.actionUrl.contains("&source2=")) {
            transmitParamsBuilder.append("source1=").append(info.firstSource).append("&source2=").append(info.secondSource);
        } else {
            // Element 1 starts at the value, e.g. a&source1=7&source2=9 gives [a, 7&source2=9],
            // from which extractSourceValue takes 7; a marker at the very end leaves length 1, so
            // that source is left out.
            String[] array = info.actionUrl.split("&source1=");
            if (array.length > 1) {
                transmitParamsBuilder.append("source1=").append(extractSourceValue(array));
                AppLogger.log("PartnerCompatibleInterface", "letvTransmit=" + transmitParamsBuilder.toString());
            }
            String[] array2 = info.actionUrl.split("&source2=");
            if (array2.length > 1) {
                transmitParamsBuilder.append("&source2=").append(extractSourceValue(array2));
                AppLogger.log("PartnerCompatibleInterface", "letvTransmit=" + transmitParamsBuilder.toString());
            }
        }
        // A missing ptag becomes empty, but a null cid is appended as the text null.
        transmitParamsBuilder.append("&ptag=").append(TextUtils.isEmpty(info.ptag) ? "" : info.ptag).append("&cid=").append(info.cid).append("&vid=").append(info.vid).append("&pull_from=").append(this.pullFrom);
        AppLogger.log("PartnerCompatibleInterface", "c_type=" + info.cType);
        // A cType of -1 leaves channel_id empty; any other value, e.g. 3, gives &channel_id=3.
        transmitParamsBuilder.append("&channel_id=").append(info.cType != -1 ? Integer.valueOf(info.cType) : "");
        return transmitParamsBuilder;
    }

    /**
     * Takes the text after the first split marker up to the next &, or all of it if no & follows;
     * returns null when there is no second element.
     */
    private String extractSourceValue(String[] item) {
        String value = null;
        if (item.length > 1) {
            value = item[1];
            if (value.contains("&")) {
                value = value.substring(0, value.indexOf("&"));
            }
        }
        return value;
    }

    @Override
    public void logEvent(String cid, String query, String letvType) {
        // Here the three strings are stored as the video id and the raw query, and the third is
        // passed to getFlowFrom.
        this.videoId = cid;
        this.rawParams = query;
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // On failure pullFrom keeps its old value; a null result is stored as is, and getToken
            // later turns it back into 10000.
            this.pullFrom = (String) ReflectMonitor.invoke(clazz.getMethod("getFlowFrom", new Class[]{String.class}), null, letvType);
        } catch (Exception e) {
            AppLogger.log("LoginModule", "updateTencentAccountStatus err, " + e.getMessage());
        }
    }


    @Override
    public void onActivityStart(Activity activity) {
        try {
            JSONObject JO = new JSONObject();
            JSONObject transmitInfo = new JSONObject();
            JO.put("videoId", this.videoId);
            transmitInfo.put("pull_from", this.pullFrom);
            // The transmit string is URL-encoded as UTF-8 before it is nested in the inner object.
            transmitInfo.put("tx_transmit", URLEncoder.encode(getTransmitParams(), "UTF-8"));
            // transmit holds the inner object serialised as a string, not as a nested object.
            JO.put("transmit", transmitInfo.toString());
            // The one-argument decode uses the platform default charset.
            String  hostParams = URLDecoder.decode(this.rawParams);
            // Only a query containing & is split, so a query with a single key=value pair is not
            // copied.
            if (!TextUtils.isEmpty(hostParams) && hostParams.contains("&")) {
                String[] arrayParts = hostParams.split("&");
                for (int index = 0; index < arrayParts.length; index++) {
                    String[] keyValPair = arrayParts[index].split("=");
                    // Pairs with no value, e.g. k= or k, are skipped; a value containing = is cut
                    // there, and a key named videoId or transmit overwrites that entry.
                    if (keyValPair.length > 1 && !TextUtils.isEmpty(keyValPair[1])) {

                        AppLogger.log("PartnerCompatibleInterface", "letv key = " + keyValPair[0] + ",value=" + keyValPair[1]);
                        JO.put(keyValPair[0],keyValPair[1]);
                    }
                }
            }
            AppLogger.log("PartnerCompatibleInterface", "openLePay fromExt = " + JO.toString());
            // The inner try keeps an openLePay failure separate from a JSON or encoding failure
            // caught by the outer one.
            try {
                Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
                ReflectMonitor.invoke(clazz.getMethod("openLePay", new Class[]{Activity.class, String.class}), null, activity,JO.toString());
            } catch (Exception e) {
                AppLogger.log("PartnerCompatibleInterface", "openLePay err, " + e.getMessage());
            }
        } catch (Exception e2) {
            AppLogger.log("PartnerCompatibleInterface", "openLePay error=" + e2.getMessage());
        }
        // Runs whether or not the calls above failed, so the next launch starts from 10000 unless
        // logEvent sets another value.
        this.pullFrom = "10000";
    }

    private String getTransmitParams() {
        // The builder is passed as a CharSequence; an empty builder gets the template, which stays
        // in the field for later calls.
        if (TextUtils.isEmpty(this.transmitParams)) {
            this.transmitParams.append("source1=&source2=&ptag=&cid=&vid=&pull_from=&channel_id=");
        }
        return this.transmitParams.toString();
    }

    @Override
    public Intent resolveIntent(Intent intent) {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.utils.LeTVManagerProxy");
            // Adds the extension extra to the caller's intent in place; on failure the intent is
            // returned without it.
            intent.putExtra("extension", (String) ReflectMonitor.invoke(clazz.getMethod("getExtension", new Class[0]), null, new Object[0]));
        } catch (Exception e) {
            AppLogger.log("PartnerCompatibleInterface", "getExtension,err=" + e.getMessage());
        }
        return intent;
    }

    @Override
    public String getToken() {
        // An empty or null pullFrom is restored to 10000 and stored before it is returned.
        if (TextUtils.isEmpty(this.pullFrom)) {
            this.pullFrom = "10000";
        }
        return this.pullFrom;
    }
}
