/*
 * Preloads the images and JSON endpoint data that a named module will need, driven by a JSON
 * config with "img_tpl"/"img_data" and "cgi_tpl"/"cgi_data" templates. addModulePreloadConfig
 * parses both templates into url lists and posts the sending work to a private handler thread.
 * Image urls go to Glide into an empty target. Endpoint requests are marked WAITING per request
 * url and then overwritten with SUC or FAIL records when their callbacks run on that same thread.
 * A listener flag per module decides whether finished results are announced on the event bus, and
 * getCgiPreloadData hands out the per-module result map.
 */
package com.lanvenex.video.evvivo;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoQueryParser;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVDefaultNetworkRetryPolicy;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.modules.ottglideservice.TVEmptyTarget;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.follow.event.NameHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * evvivo cgi预加载信息管理类
 */
public class EvvivoPreloadHelper {
    /**
     * Routes network callbacks onto the singleton's work handler, so success and failure handling
     * runs on the same thread that sends the requests.
     */
    private static Executor sWorkExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            EvvivoPreloadHelper.getInstance().getWorkHandler().post(command);
        }
    };
    private Handler mWorkHandler;// 自定义加载工作线程handler
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Boolean>> mModuleImgPreloadList = null; //moduleName:<url:是否拼接query>
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Boolean>> mModuleCgiPreloadList = null; //moduleName:<url:是否拼接query>
    /**
     * Maps moduleName to a map of request url (from makeRequestUrl) to its latest result record.
     * Compound get-or-create steps synchronize on this map, so writers and readers see each
     * module's inner map created only once.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, EvvivoRespData>> mModuleRespDataList = null;
    /**
     * Maps moduleName to whether finished results should be posted on the event bus; a missing
     * entry counts as false.
     */
    private ConcurrentHashMap<String, Boolean> mModulePreloadListenerList = null;
    private ConcurrentHashMap<String, String> mModuleQueryList = null; //moduleName:query
    private boolean mCgiPreloadSupport = true; //网页接口预加载开关
    private boolean mImgPreloadSupport = true; //网页图片预加载开关

    public enum State {
        SUC, // 拉取成功
        NON_REQUEST, // 未发起请求
        WAITING, // 等待拉取
        FAIL // 拉取失败
    }

    /**
     * One endpoint result; mState holds a State ordinal, and on failure mData carries errorCode
     * and errorMsg instead of a response body.
     */
    public static class EvvivoRespData {
        public int mState;
        public String mExt;     //请求扩展字段
        public String mUrl;
        public JSONObject mData;
    }

    /**
     * Expands one template per JSON entry and collects the urls in order into urlList, which
     * drives sending. A null array yields the bare template with query appending on, and it is
     * added to urlList so it is sent like any other url. Entries that fail a version range come back
     * null and are skipped; identical urls collapse to one map key but stay twice in urlList.
     */
    private ConcurrentHashMap<String, Boolean> getPreloadList(String urlString, JSONArray jsonArray, String moduleName, String bundleType, ArrayList<String> urlList) {
        ConcurrentHashMap<String, Boolean> moduleCgiList = new ConcurrentHashMap<>();
        if (null == jsonArray) {//jsonobject依赖为空场景
            moduleCgiList.put(urlString, Boolean.TRUE);
            urlList.add(urlString);
            return moduleCgiList;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = null;
            try {
                object = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                TVCommonLog.e("EvvivoPreloadHelper", "getPreloadList error:" + e.getMessage());
            }
            if (object == null) {
                continue;
            }
            String moduleUrl = parseSingleTpl(urlString, object, moduleName, bundleType);//替换模板变量后的url
            boolean appendQuery = true;//拼接外部query字段 默认为true:需要拼接
            // An absent key keeps appending on; a present key turns it off unless its value is 1,
            // so 0, 2 or a non-numeric value all disable it.
            if (object.has("is_query_append") && (object.optInt("is_query_append") != 1)) {//不为1时不拼接query
                appendQuery = false;//不拼接query
            }
            if (!TextUtils.isEmpty(moduleUrl)) {
                moduleCgiList.put(moduleUrl, appendQuery);
                urlList.add(moduleUrl);
            }
        }
        return moduleCgiList;
    }

    /**
     * Each url gets its own empty target, so the bitmap is only fetched at original size into
     * Glide's cache and is not shown anywhere.
     */
    private void sendImageRequest(ArrayList<String> urlList) {
        for (String imgUrl : urlList) {
            TVEmptyTarget target = new TVEmptyTarget();
            GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext())
                    .asBitmap()
                    //按原图尺寸加载
                    .override(Target.SIZE_ORIGINAL)
                    .load(imgUrl)
                    .into(target);
            TVCommonLog.i("EvvivoPreloadHelper", "sendImageRequest " + imgUrl);
        }
    }

    /**
     * Runs on the work handler. The module's extra query is read at send time, so a later
     * addModulePreloadConfig or removeModulePreload that runs before this task changes what is
     * appended.
     */
    private void sendCgiRequest(ConcurrentHashMap<String, Boolean> moduleCgiList, String moduleName, ArrayList<String> urlList) {
        for (String tplStr : urlList) {
            String appendQuery = mModuleQueryList.get(moduleName);
            String newUrl = EvvivoQueryParser.addCommQuery(appendQuery);
            // The url is used both as template and key, and its append flag comes from
            // moduleCgiList, so the flag set by getPreloadList travels with the request.
            EvvivoRequest request = new EvvivoRequest(tplStr, tplStr, moduleCgiList.get(tplStr), newUrl);
            request.setReportCgiOnly(true);
            request.setRequestMode(3);
            request.setRetryPolicy(new TVDefaultNetworkRetryPolicy(3000, 3, 0.5F));
            request.setCallbackExecutor(sWorkExecutor);
            // The WAITING record is stored before the request goes out, under the same
            // makeRequestUrl key the callbacks later use, so the callback overwrites this record
            // rather than adding a second one.
            updateWaitingState(moduleName, request.makeRequestUrl());
            InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonResponse, boolean fromCache) {
                    onRequestSuccess(jsonResponse, request, moduleName);
                }

                @Override
                public void onFailure(TVRespErrorData error) {
                    onRequestFail(error, moduleName, request);
                }
            });
        }
    }

    private void parseImageList(String moduleName, JSONObject jsonObject) {
        if (!mImgPreloadSupport) {//图片预加载网页开关
            TVCommonLog.i("EvvivoPreloadHelper", "parseImageList image preload not support!");
            return;
        }
        // The previous image list is dropped before parsing, so a template or data error leaves
        // the module with no image list at all.
        if (mModuleImgPreloadList.containsKey(moduleName)) {
            mModuleImgPreloadList.remove(moduleName);
        }
        String imgTplStr = jsonObject.optString("img_tpl");
        if (TextUtils.isEmpty(imgTplStr)) {
            TVCommonLog.i("EvvivoPreloadHelper", "parseImageList img_tpl is empty!");
            return;
        }
        String imgData = null;
        JSONArray imgInfoList = null;
        try {
            // img_data is URL-decoded twice before JSON parsing; a missing field stays empty and
            // falls through to the bare template.
            imgData = jsonObject.optString("img_data");
            imgData = URLDecoder.decode(URLDecoder.decode(imgData, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.i("EvvivoPreloadHelper", "parseImageList UnsupportedEncodingException " + e.getMessage());
            imgData = null;
        }
        if (!TextUtils.isEmpty(imgData)) {
            try {
                imgInfoList = new JSONArray(imgData);
            } catch (JSONException e) {
                TVCommonLog.e("EvvivoPreloadHelper", "parseImageList error:" + e.getMessage());
            }
            // Non-empty data that is not a JSON array, or is an empty array, stops the image
            // preload instead of sending the bare template.
            if (null == imgInfoList || imgInfoList.length() <= 0) {
                TVCommonLog.i("EvvivoPreloadHelper", "parseImageList img_info is empty!");
                return;
            }
        }
        ArrayList<String> urlList = new ArrayList<>();
        // Image entries are always version-checked as react bundles, whatever bundleType the
        // caller passed for the endpoint list.
        ConcurrentHashMap<String, Boolean> moduleImgList = getPreloadList(imgTplStr, imgInfoList, moduleName, CoreBundleType.REACT, urlList);
        if (!moduleImgList.isEmpty()) {
            mModuleImgPreloadList.put(moduleName, moduleImgList);
            mWorkHandler.post(() -> sendImageRequest(urlList));
        }
    }

    private void parseCgiList(String moduleName, JSONObject jsonObject, String bundleType) {
        if (!mCgiPreloadSupport) {//网页接口预加载开关
            TVCommonLog.i("EvvivoPreloadHelper", "parseCgiList cgi preload not support!");
            return;
        }
        // As with images, a failed parse below leaves the module without an endpoint list, so
        // isPreload then depends on images only.
        if (mModuleCgiPreloadList.containsKey(moduleName)) {
            mModuleCgiPreloadList.remove(moduleName);
        }
        String cgiTplStr = jsonObject.optString("cgi_tpl");
        if (TextUtils.isEmpty(cgiTplStr)) {
            TVCommonLog.i("EvvivoPreloadHelper", "parseCgiList cgi_tpl is empty!");
            return;
        }
        String cgiData = null;
        JSONArray cgiInfoList = null;
        try {
            cgiData = jsonObject.optString("cgi_data");
            // Same double decoding and the same empty-versus-invalid handling as parseImageList.
            cgiData = URLDecoder.decode(URLDecoder.decode(cgiData, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.i("EvvivoPreloadHelper", "parseCgiList UnsupportedEncodingException " + e.getMessage());
            cgiData = null;
        }
        if (!TextUtils.isEmpty(cgiData)) {
            try {
                cgiInfoList = new JSONArray(cgiData);
            } catch (JSONException e) {
                TVCommonLog.e("EvvivoPreloadHelper", "parseCgiList error:" + e.getMessage());
            }
            if (null == cgiInfoList || cgiInfoList.length() <= 0) {
                TVCommonLog.i("EvvivoPreloadHelper", "parseCgiList cgi_info is empty!");
                return;
            }
        }
        ArrayList<String> urlList = new ArrayList<>();
        ConcurrentHashMap<String, Boolean> moduleCgiList = getPreloadList(cgiTplStr, cgiInfoList, moduleName, bundleType, urlList);
        if (!moduleCgiList.isEmpty()) {
            mModuleCgiPreloadList.put(moduleName, moduleCgiList);
            mWorkHandler.post(() -> sendCgiRequest(moduleCgiList, moduleName, urlList));
        }
    }

    /**
     * Each key k other than the control keys replaces every "{k}" with its string value; e.g.
     * template "/api/{id}?p={page}" with {"id":"5","page":"2"} gives "/api/5?p=2". Keys with no
     * placeholder in the template are ignored.
     */
    private String parseSingleTpl(String cgiTplStr, JSONObject jsonObject, String moduleName, String bundleType) {
        String moduleUrl = cgiTplStr;
        for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
            String key = (String) it.next();
            if (TextUtils.isEmpty(key) || TextUtils.equals("is_query_append", key)) {
                continue;
            }
            // Meeting either bound key checks both bounds together, and a failure returns null for
            // the whole entry, so any replacements already made are discarded.
            if (TextUtils.equals("min_bundle_ver", key) || TextUtils.equals("max_bundle_ver", key)) {
                String moduleVersion;
                // VUE modules use the CDN bundle version string, all others the locally stored
                // version code turned into a string.
                if (TextUtils.equals(CoreBundleType.VUE, bundleType)) {
                    moduleVersion = TvEvvivoBundleManager.getCDNBundleVersionCode(moduleName);
                } else {
                    moduleVersion = String.valueOf(TvEvvivoBundleManager.getBundleVersionCode(moduleName));
                }
                if (!isVersionValid(jsonObject.optString("min_bundle_ver"), jsonObject.optString("max_bundle_ver"), moduleVersion)) {
                    moduleUrl = null;
                    break;
                } else {
                    continue;
                }
            } else {
                String replaceKey = getReplaceKey(key);
                String value = jsonObject.optString(key);
                if (moduleUrl.contains(replaceKey)) {
                    moduleUrl = moduleUrl.replace(replaceKey, value);
                }
            }
        }
        return moduleUrl;
    }

    /**
     * With only a minimum the rule is min <= module, with only a maximum it is module <= max, and
     * with both the module must lie in the closed range.
     */
    private boolean isVersionValid(String minVersion, String maxVersion, String moduleVersion) {
        final boolean isEmptyMin = TextUtils.isEmpty(minVersion);
        final boolean isEmptyMax = TextUtils.isEmpty(maxVersion);
        if (isEmptyMin && isEmptyMax) {
            return true;
        }
        if (isEmptyMax) {
            return compareVersion(minVersion, moduleVersion);
        }
        if (isEmptyMin) {
            return compareVersion(moduleVersion, maxVersion);
        }
        // 只要满足>=min 和 <=max, 可以继续执行
        return compareVersion(minVersion, moduleVersion) && compareVersion(moduleVersion, maxVersion);
    }

    // 比较版本大小，逐级比较。
    // min<=installed, true
    // installed<=max, true
    private boolean compareVersion(String version1, String version2) {
        // Dotted strings are compared part by part. Empty or non-digit parts are skipped, and the
        // first part where the two differ decides; e.g. "2.0" vs "1.5" compares 2 to 1 and
        // returns false. If all compared parts are equal the result is true. If only one side has
        // a dot, the plain side is compared as a single part.
        if (version1.contains(".") || version2.contains(".")) {
            String[] baseVersion1 = version1.split("\\.");
            String[] basemplateVersion2 = version2.split("\\.");
            // Only the shorter part count is compared, so "1.2" against "1.2.5" stops after two
            // equal parts and returns true in either order; "1.10" against "1.9" gives 10 > 9 and
            // returns false.
            int minLen = Math.min(baseVersion1.length, basemplateVersion2.length);
            for (int i = 0; i < minLen; i++) {
                if (TextUtils.isEmpty(baseVersion1[i]) || TextUtils.isEmpty(basemplateVersion2[i])) {
                    continue;
                }
                if (!(TextUtils.isDigitsOnly(baseVersion1[i]) && TextUtils.isDigitsOnly(basemplateVersion2[i]))) {
                    continue;
                }
                int version1Reverse = Integer.parseInt(baseVersion1[i]);
                int version2Reverse = Integer.parseInt(basemplateVersion2[i]);
                if (version1Reverse < version2Reverse) {
                    return true;
                }
                if (version1Reverse > version2Reverse) {
                    return false;
                }
            }
            return true;
        } else {
            // With no dot on either side both strings are parsed as whole integers, e.g. "9"
            // against "12" compares 9 <= 12 and returns true.
            int version1Reverse = Integer.parseInt(version1);
            int version2Reverse = Integer.parseInt(version2);
            if (version1Reverse <= version2Reverse) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any one record is SUC or FAIL, so a module with several urls counts
     * as ended while others may still be WAITING.
     */
    private boolean isPreloadEnd(ConcurrentHashMap<String, EvvivoRespData> respDataList) {
        for (Map.Entry<String, EvvivoRespData> respData : respDataList.entrySet()) {
            EvvivoRespData data = respData.getValue();
            if (null != data && (data.mState == State.SUC.ordinal() || data.mState == State.FAIL.ordinal())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after every callback and on setPreloadListener, so a listening module can receive the
     * event more than once, once for each finished request.
     */
    private void notifyCgiResult(String moduleName) {
        Boolean need = mModulePreloadListenerList.get(moduleName);
        if (null == need || !need) {
            return;
        }
        ConcurrentHashMap<String, EvvivoRespData> respDataList;
        synchronized (mModuleRespDataList) {
            respDataList = mModuleRespDataList.get(moduleName);
        }
        if (null != respDataList && isPreloadEnd(respDataList)) {
            NameHolder holder = new NameHolder(moduleName);
            InterfaceTools.getEventBus().post(holder);
        }
    }

    public void onRequestFail(TVRespErrorData error, String moduleName, EvvivoRequest request) {
        TVCommonLog.i("EvvivoPreloadHelper", "onRequestFail moduleName=" + moduleName);
        final int failedState = State.FAIL.ordinal();
        synchronized (mModuleRespDataList) {
            // Creates the module's map if removeModulePreload or clear ran after the request was
            // sent, so late results are stored again under the module.
            ConcurrentHashMap<String, EvvivoRespData> respDataList = mModuleRespDataList.get(moduleName);
            if (null == respDataList) {
                respDataList = new ConcurrentHashMap<>();
                mModuleRespDataList.put(moduleName, respDataList);
            }
            String key = request.makeRequestUrl();
            // Reuses the record made by updateWaitingState when present, so its state moves from
            // WAITING to FAIL under the same key.
            EvvivoRespData respData = respDataList.get(key);
            if (null == respData) {
                respData = new EvvivoRespData();
            }
            respData.mState = failedState;
            respData.mExt = "";
            respData.mUrl = key;
            respData.mData = null;
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("errorCode", error.errCode);
                errorJson.put("errorMsg", error.errMsg);
            } catch (JSONException e) {
                TVCommonLog.e("EvvivoPreloadHelper", "onRequestFail error:" + e.getMessage());
            }
            respData.mData = errorJson;
            respDataList.put(key, respData);
        }
        // Called outside the lock so event bus posting does not hold mModuleRespDataList.
        notifyCgiResult(moduleName);
    }

    public void onRequestSuccess(JSONObject jsonResponse, EvvivoRequest request, String moduleName) {
        TVCommonLog.i("EvvivoPreloadHelper", "onRequestSuccess moduleName=" + moduleName);
        final int successState = State.SUC.ordinal();
        synchronized (mModuleRespDataList) {
            ConcurrentHashMap<String, EvvivoRespData> respDataList = mModuleRespDataList.get(moduleName);
            if (null == respDataList) {
                respDataList = new ConcurrentHashMap<>();
                mModuleRespDataList.put(moduleName, respDataList);
            }
            // Same key as the WAITING record, so the response body replaces it in place.
            String key = request.makeRequestUrl();
            EvvivoRespData respData = respDataList.get(key);
            if (null == respData) {
                respData = new EvvivoRespData();
            }
            respData.mState = successState;
            respData.mExt = "";
            respData.mUrl = key;
            respData.mData = jsonResponse;
            respDataList.put(key, respData);
        }
        notifyCgiResult(moduleName);
    }

    //标记为等待拉取
    private void updateWaitingState(String moduleName, String mUrl) {
        synchronized (mModuleRespDataList) {
            ConcurrentHashMap<String, EvvivoRespData> respDataList = mModuleRespDataList.get(moduleName);
            if (null == respDataList) {
                respDataList = new ConcurrentHashMap<>();
                mModuleRespDataList.put(moduleName, respDataList);
            }
            EvvivoRespData respData = respDataList.get(mUrl);
            if (null == respData) {
                respData = new EvvivoRespData();
            }
            respData.mUrl = mUrl;
            respData.mState = State.WAITING.ordinal();
            respData.mData = null;
            respData.mExt = "";
            respDataList.put(mUrl, respData);
        }
    }

    //预加载变量替换
    private String getReplaceKey(String key) {
        return "{" + key + "}";
    }

    /**
     * Reads a JSON object with boolean "cgi" and "img" switches. An empty config keeps both
     * switches on, but a parsed object missing a key turns that switch off, since optBoolean
     * defaults to false.
     */
    private void initPreloadConfig() {
        String evvivoDataPreloadConfig = ConfigManager.getInstance().getConfig("evvivo_data_preload_support", "");
        if (TextUtils.isEmpty(evvivoDataPreloadConfig)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(evvivoDataPreloadConfig);
            mCgiPreloadSupport = jsonObject.optBoolean("cgi");
            mImgPreloadSupport = jsonObject.optBoolean("img");
        } catch (JSONException e) {
            TVCommonLog.i("EvvivoPreloadHelper", "initPreloadConfig error:" + e.getMessage());
        }
    }

    /**
     * The query for the module is reset before parsing, so an empty append clears any query left
     * from an earlier call before the new sends read it.
     */
    public void addModulePreloadConfig(String moduleName, JSONObject jsonObject, String bundleType, String append) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        mModuleQueryList.remove(moduleName);
        if (!TextUtils.isEmpty(append)) {
            mModuleQueryList.put(moduleName, append);
        }
        parseImageList(moduleName, jsonObject);
        parseCgiList(moduleName, jsonObject, bundleType);
    }

    /**
     * Returns the live inner map, not a copy, so its records keep changing state as callbacks
     * arrive; null means nothing was sent for the module.
     */
    public ConcurrentHashMap<String, EvvivoRespData> getCgiPreloadData(String moduleName) {
        synchronized (mModuleRespDataList) {
            return mModuleRespDataList.get(moduleName);
        }
    }

    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    /**
     * Drops every per-module entry but does not cancel requests already posted or in flight.
     */
    public void removeModulePreload(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        mModuleImgPreloadList.remove(moduleName);
        mModuleCgiPreloadList.remove(moduleName);
        synchronized (mModuleRespDataList) {
            mModuleRespDataList.remove(moduleName);
        }
        mModulePreloadListenerList.remove(moduleName);
        mModuleQueryList.remove(moduleName);
    }

    /**
     * Checks results at once, so a listener set after requests have finished is still notified.
     */
    public void setPreloadListener(String moduleName, boolean need) {
        mModulePreloadListenerList.put(moduleName, need);
        notifyCgiResult(moduleName);
    }

    public void clear() {
        mModuleImgPreloadList.clear();
        mModuleCgiPreloadList.clear();
        synchronized (mModuleRespDataList) {
            mModuleRespDataList.clear();
        }
        mModulePreloadListenerList.clear();
        mModuleQueryList.clear();
    }

    /**
     * Returns "1" only when a switch is on and a non-empty url list was stored for the module by
     * the last parse.
     */
    public String isPreload(String moduleName) {
        if (!mCgiPreloadSupport && !mImgPreloadSupport) {
            return "0";
        }
        // 预加载过或正在预加载
        if ((mModuleCgiPreloadList.containsKey(moduleName) && mModuleCgiPreloadList.get(moduleName) != null) ||
                (mModuleImgPreloadList.containsKey(moduleName) && mModuleImgPreloadList.get(moduleName) != null)) {
            return "1";
        }
        return "0";
    }

    /**
     * Holder class: the instance and its handler thread are created on the first getInstance call.
     */
    private static class SingleInstance {
        public static final EvvivoPreloadHelper sInstance = new EvvivoPreloadHelper();
    }

    public static EvvivoPreloadHelper getInstance() {
        return SingleInstance.sInstance;
    }

    private EvvivoPreloadHelper() {
        mModuleImgPreloadList = new ConcurrentHashMap<>();
        mModuleCgiPreloadList = new ConcurrentHashMap<>();
        if (mWorkHandler == null) {
            // A dedicated handler thread gives one serial queue for image sends, endpoint sends
            // and all network callbacks.
            final HandlerThread handlerThread = SafeHandlerThreadUtil.createAndStart("EvvivoPreload", 9);
            mWorkHandler = new Handler(handlerThread.getLooper());
        }
        // Only touches the two switches, so it can run before the remaining maps are created.
        initPreloadConfig();
        mModuleRespDataList = new ConcurrentHashMap<>();
        mModulePreloadListenerList = new ConcurrentHashMap<>();
        mModuleQueryList = new ConcurrentHashMap<>();
    }
}
