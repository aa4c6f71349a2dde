/*
 * Builds and launches the page activity. The public startEvvivoPage takes a prepared
 * EvvivoIntentPara and reads the source from its query string. The private overload, used by the
 * login and pay shortcuts, builds the parameter object from an EvvivoIntentQuery. Both get a
 * request code from EvvivoRequestCodePaser and then call startEvvivoActivity. That method appends
 * device, experiment, ad, bundle and transport parameters to the query, reports the load start and
 * registers any preload options. It then starts the translucent or opaque activity for result,
 * with the parameters serialized to JSON.
 */
package com.lanvenex.video.evvivo.intent;

import ad.AdSourceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.lanvenex.video.h5.TransportQueryHelper;
import com.lanvenex.video.evvivo.EvvivoPreloadHelper;
import com.lanvenex.video.evvivo.EvvivoUtils;
import com.lanvenex.video.evvivo.TvEvvivoActivity;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.lanvenex.video.evvivo.TvEvvivoTranslucentActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EvvivoStarter {

    private static final String TAG = "EvvivoStarter";

    /**
     * Preload configuration is registered only when options is non-empty and parses as a JSON
     * object; a parse failure is logged and skips registration without stopping the launch.
     */
    private static void handlePreload(EvvivoIntentPara para) {
        if (TextUtils.isEmpty(para.options)) {
            return;
        }

        JSONObject preloadOptions = null;
        try {
            preloadOptions = new JSONObject(para.options);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "handlePreload error:" + e.getMessage());
        }

        if (preloadOptions != null) {
            EvvivoPreloadHelper.getInstance().addModulePreloadConfig(para.moduleName, preloadOptions, para.type, para.query);
        }

    }

    /**
     * Returns the value of the first "from" key in an ampersand-separated query, or "" when the
     * query is empty, lacks "from=", or that key has no value. Example: "a=1&from=220&from=5"
     * gives "220".
     */
    public static String parseFromInQuery(String query) {
        // from 在query中
        String from = "";
        if (!TextUtils.isEmpty(query) && query.contains("from=")) {
            String[] paras = query.split("&");
            for (String item : paras) {
                if (!TextUtils.isEmpty(item)) {
                    String[] kvAry = item.split("=");
                    // Values are taken raw, without URL decoding, and "from=a=b" yields "a"
                    // because only the text between the first and second '=' is kept.
                    if (kvAry[0].equals("from")) {
                        if (kvAry.length > 1) {
                            from = kvAry[1];
                        }
                        break;
                    }
                }

            }

        }
        return from;
    }

    /**
     * para is changed in place: its query is extended and, when extraInfo is non-empty, its extra
     * is replaced, so passing the same para twice appends the suffix twice.
     */
    private static void startEvvivoActivity(Activity activity, EvvivoIntentPara para, int requestCode, int devLevel, String abExtStr, String extraInfo) {
        String query = para.getQuery();
        // dev_level is always present and starts the query when there is none. Example: an empty
        // query with devLevel 2 gives "dev_level=2", and "a=1" gives "a=1&dev_level=2".
        if (!TextUtils.isEmpty(query)) {
            query += "&dev_level=" + devLevel;
        } else {
            query = "dev_level=" + devLevel;
        }
        if (!TextUtils.isEmpty(abExtStr)) {
            // The experiment string is URL-encoded as UTF-8 so its own '&' or '=' cannot split the
            // query; if encoding throws, the parameter is left out.
            try {
                String encodeModulePram = URLEncoder.encode(abExtStr, "UTF-8");
                query += "&ab_ext_str=" + encodeModulePram;
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "startEvvivoActivity encode aid UnsupportedEncodingException");
            }
        }

        // add adv query
        String adSourceQuery = AdSourceUtil.getAdSourceQuery();
        if (!TextUtils.isEmpty(adSourceQuery)) {
            TVCommonLog.i(TAG, "startEvvivoActivity: append adSource: " + adSourceQuery);
            // Appended exactly as returned, with no separator added here.
            query += adSourceQuery;
        }

        // Bundle version and module name are appended without encoding, followed by the transport
        // string, also with no separator added here.
        query += "&b_vn=" + EvvivoUtils.getBundleVersion(para.upType, para.moduleName);
        query += "&b_module=" + para.moduleName;
        query += TransportQueryHelper.buildQueryString();
        para.setQuery(query);
        if (!TextUtils.isEmpty(extraInfo)) {
            para.setExtra(extraInfo);
        }

        TVCommonLog.i(TAG, "startEvvivoActivity " +
                " requestCode = " + requestCode + ",devLevel=" + devLevel + ",extraInfo" + "=" + extraInfo + " evvivoIntentPara:" + para);
        // The load-start report and handlePreload both read para.query, so they must stay after
        // setQuery to see the complete query.
        TvEvvivoReporter.reportLoadStart(para.upType, para.moduleName, para.query);

        handlePreload(para);

        // The caller's activity is preferred as the intent context; the application context is
        // used only when activity is null.
        Context context = ApplicationConfig.getAppContext();
        if (activity != null) {
            context = activity;
        }
        Intent intent = null;
        if (para.isNeedTransparent) {
            intent = new Intent(context, TvEvvivoTranslucentActivity.class);
        } else {
            intent = new Intent(context, TvEvvivoActivity.class);
        }
        intent.putExtra("request_code", requestCode);
        // The whole para, including the rewritten query and extra, is sent as a JSON string.
        intent.putExtra("evvivoParaParcel", JsonParser.GSON().toJson(para));
        // elapsedRealtime is monotonic and suits measuring load duration, while startTimeStamp
        // comes from the synchronized wall clock in currentTimeMillis.
        intent.putExtra("startTime", SystemClock.elapsedRealtime());
        intent.putExtra("startTimeStamp", currentTimeMillis());
        // 设置跳转页面的actionId
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        // preActionId stays 0 when there is no top activity or it is not a TvBaseBackActivity.
        int actionId = 0;
        if (topActivity instanceof TvBaseBackActivity) {
            actionId = ((TvBaseBackActivity) topActivity).getActionId();
        }
        intent.putExtra("preActionId", actionId);
        // The original activity, possibly null, is passed here, not the fallback context.
        FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);
    }

    /**
     * The from used for the request code comes from evvivoQuery itself rather than from parsing
     * the query string, and stays "" when evvivoQuery is null.
     */
    private static void startEvvivoPage(Activity activity, String moduleName, String entranceName, EvvivoIntentQuery evvivoQuery, int devLevel, String abExtStr, String extraInfo, String url) {
        TVCommonLog.i(TAG, "startEvvivoPage " + " moduleName = " + moduleName + ", entranceName : " + entranceName);
        EvvivoIntentPara para = new EvvivoIntentPara();
        para.setModuleName(moduleName);
        para.setEntranceName(entranceName);
        para.setQuery(EvvivoQueryParser.addSuffixQuery(evvivoQuery));
        String from = "";
        if (evvivoQuery != null) {
            from = evvivoQuery.getFrom();
            TVCommonLog.i(TAG, "startEvvivoPage " + " query : " + evvivoQuery.toString());
        }
        para.setFrom(from);
        para.setUrl(url);

        int requestCode = EvvivoRequestCodePaser.getEvvivoRequestCode(moduleName, from);
        startEvvivoActivity(activity, para, requestCode, devLevel, abExtStr, extraInfo);
    }

    /**
     * 启动hippy登录界面
     */
    public static void startLoginEvvivoPage(Activity activity, EvvivoIntentQuery query, int devLevel, String abExtStr, String extraInfo, String url) {
        String moduleName = "Login";
        startEvvivoPage(activity, moduleName, "Login", query, devLevel, abExtStr, extraInfo, url);
    }

    /**
     * 启动hippy Pay界面
     */
    public static void startPayEvvivoPage(Activity activity, EvvivoIntentQuery query, int devLevel, String abExtStr, String extraInfo, String url) {
        String moduleName = "Paypage";
        startEvvivoPage(activity, moduleName, "Paypage", query, devLevel, abExtStr, extraInfo, url);
    }

    public static void startEvvivoPage(Activity activity, EvvivoIntentPara evvivoIntentPara, int devLevel, String abExtStr, String extraInfo) {
        // A null para is logged and replaced by a fresh EvvivoIntentPara so the launch still
        // proceeds.
        if (evvivoIntentPara == null) {
            TVCommonLog.e(TAG, "evvivoIntentPara is null ");
            evvivoIntentPara = new EvvivoIntentPara();
        }
        String query = evvivoIntentPara.getQuery();
        // from is parsed before startEvvivoActivity appends its own parameters, so only the
        // caller's query is searched.
        String from = parseFromInQuery(query);
        TVCommonLog.i(TAG, "startEvvivoPage " + " moduleName = " + evvivoIntentPara.getModuleName() + ", entranceName : " + evvivoIntentPara.getEntranceName() + ", query : " + query + ",from=" + from);
        int requestCode = EvvivoRequestCodePaser.getEvvivoRequestCode(evvivoIntentPara.getModuleName(), from);
        startEvvivoActivity(activity, evvivoIntentPara, requestCode, devLevel, abExtStr, extraInfo);
    }

    private static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
