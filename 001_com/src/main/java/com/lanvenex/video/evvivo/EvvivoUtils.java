/*
 * Static helpers used around Evvivo pages. Response decoding reads a response stream as UTF-8 text
 * and checks the request's Accept-Encoding header to decide whether to gunzip. Preloaded CGI
 * results are turned into a JSON array. Node info for UI automation is kept in one static map
 * keyed by ref, which several methods record into, read and clear. Engine thread priority is
 * clamped and then applied to the engine's threads.
 */
package com.lanvenex.video.evvivo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyEngineManager;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.mtt.hippy.common.ThreadExecutor;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for Evvivo pages: bundle versions, preloaded CGI data, response decoding, thread
 * priority and node info kept for UI automation.
 */
public class EvvivoUtils {
    private static final String TAG = "EvvivoUtils";

    /**
     * Node info keyed by its "ref" value; filled by recordNodeInfo and emptied only by
     * clearNodeInfo.
     */
    private static Map<String, HashMap<String, Object>> allNodeInfoMap = new HashMap<>();

    public static void clearNodeInfo() {
        allNodeInfoMap.clear();
    }

    //type 0:tpk，type 1:cdn
    public static String getBundleVersion(int type, String bundleName) {
        // Type 0 reads the numeric bundle version and returns it as text; every other type, not
        // only 1, reads the CDN version string.
        if (type == 0) {
            long version = TvEvvivoBundleManager.getBundleVersionCode(bundleName);
            return String.valueOf(version);
        } else {
            return TvEvvivoBundleManager.getCDNBundleVersionCode(bundleName);
        }
    }

    /**
     * Builds one JSON object with url, state, data and ext for each preloaded entry, and the map
     * keys are dropped. A null map gives an empty array, and an entry whose put throws is logged
     * and left out.
     */
    public static JSONArray getCgiDataArray(String evvivoPage) {
        Map<String, EvvivoPreloadHelper.EvvivoRespData> cgiPreloadData = EvvivoPreloadHelper.getInstance().getCgiPreloadData(evvivoPage);
        JSONArray dataArray = new JSONArray();
        if (cgiPreloadData == null) {
            return dataArray;
        }
        for (Map.Entry<String, EvvivoPreloadHelper.EvvivoRespData> entry : cgiPreloadData.entrySet()) {
            JSONObject data = new JSONObject();
            EvvivoPreloadHelper.EvvivoRespData evvivoRespData = entry.getValue();
            try {
                data.put("url", evvivoRespData.mUrl);
                data.put("state", evvivoRespData.mState);
                data.put("data", evvivoRespData.mData);
                data.put("ext", evvivoRespData.mExt);
                dataArray.put(data);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getCgiDataArray error:" + e.getMessage());
            }
        }
        return dataArray;
    }

    public static HashMap<String, Object> getNodeInfoByRef(String ref) {
        if (allNodeInfoMap != null && !TextUtils.isEmpty(ref)) {
            return allNodeInfoMap.get(ref);
        }
        return null;
    }

    public static Set<String> getNodeRefs() {
        if (allNodeInfoMap != null) {
            // Returns the map's live key view, so it reflects records and clears made later.
            return allNodeInfoMap.keySet();
        }
        return null;
    }

    /**
     * Wraps the stream in GZIPInputStream first when isGzipRequest is true. Every line, the last
     * included, ends with "\r\n", so "a\nb" becomes "a\r\nb\r\n". A missing input stream gives
     * null.
     */
    public static String getRespBody(EvvivoRequest req, HippyHttpResponse resp) throws IOException {
        String body = null;
        if (resp.getInputStream() != null) {
            InputStream is = resp.getInputStream();
            if (isGzipRequest(req)) {
                is = new GZIPInputStream(is);
            }
            StringBuilder builder = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line).append("\r\n");
            }
            body = builder.toString();
        }
        return body;
    }

    /**
     * The Accept-Encoding value is read as a comma-separated list of encodings. Any parameters
     * after ";" are ignored.
     */
    private static boolean isGzipRequest(final EvvivoRequest evvivoRequest) {
        if (evvivoRequest == null) {
            return false;
        }
        Map<String, String> headers = null;
        try {
            // A TVAuthFailureError is printed and treated as having no headers, so the body is
            // then read without gunzip.
            headers = evvivoRequest.getHeaders();
        } catch (TVAuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }
            if (!key.equalsIgnoreCase("Accept-Encoding")) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                continue;
            }
            // Example: "br, gzip;q=0.8" splits into "br" and "gzip", so the result is true;
            // "deflate" also returns true.
            for (String sv : value.split(",")) {
                sv = sv.split(";")[0].trim();
                if (sv.equalsIgnoreCase("gzip") ||
                        sv.equalsIgnoreCase("deflate")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEvvivoActivityOnTop() {
        // Matches the top activity by its fully qualified class name string, so renaming that
        // activity class also means changing this literal.
        if (FrameManager.getInstance().isActivityOnTop("com.lanvenex.video.evvivo.TvEvvivoActivity")) {
            TVCommonLog.i(TAG, "isEvvivoActivityOnTop,true");
            return true;
        } else
            return false;
    }

    /**
     * Stores nodeInfo under its "ref" only when nothing is stored for that ref or the stored node
     * has no "id". The first node with an id is kept, and later ones for that ref are ignored.
     */
    public static void recordNodeInfo(HashMap<String, Object> nodeInfo) {
        String ref = (String) nodeInfo.get("ref");
        HashMap<String, Object> tmpNode = allNodeInfoMap.get(ref);
        if (tmpNode == null || tmpNode.get("id") == null) {
            TVCommonLog.i("UiAutomatorTest: ", "recordNodeInfo " + nodeInfo);
            allNodeInfoMap.put(ref, nodeInfo);
        }
    }


    /**
     * Java 线程优先级，限制在 1~10 之间
     * */

    public static void setThreadPriority(HippyEngineManager evvivoEngineManager, int priority) {
        // Example: 15 becomes 10 and 0 becomes 1.
        if(priority < Thread.MIN_PRIORITY){
            priority = Thread.MIN_PRIORITY;
        } else if(priority  > Thread.MAX_PRIORITY){
            priority = Thread.MAX_PRIORITY;
        }
        // A null manager, engine context or executor leaves all threads unchanged; otherwise the
        // DOM, JS and JS bridge threads get the same priority.
        if (null != evvivoEngineManager) {
            HippyEngineContext context = evvivoEngineManager.getCurrentEngineContext();
            if (null != context) {
                ThreadExecutor executor = context.getThreadExecutor();
                if (executor != null) {
                    executor.getDomThread().setPriority(priority);
                    executor.getJsThread().setPriority(priority);
                    executor.getJsBridgeThread().setPriority(priority);
                }
            }
        }
    }
}
