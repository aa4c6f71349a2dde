/*
 * Runnable that performs one ad request. It first notifies the listener's onStart, then works out
 * a timeout from the network type. In test mode it tries a canned response file named after the
 * request's adtype and the first slot's loid; otherwise it posts the request body as JSON to the
 * request URL. The listener then gets onReceived with the response text, or onFailed only when the
 * response is null.
 */
package com.tencent.tads.http;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestTask implements Runnable {
    private HttpRequest request;

    public AdRequestTask(HttpRequest request) {
        this.request = request;
    }

    /**
     * Config values are treated as seconds: the total timeout on wifi and the wwan timeout on
     * mobile, with 30 for any other network state. Values under 3 fall back to 30, so a wwan value
     * of 2 gives 30 and returns 30000 ms.
     */
    private int getTimeoutMillis() {
        int timeout = 30;
        String netStatus = TadUtil.getNetStatus();
        if ("wifi".equals(netStatus)) {
            timeout = SplashConfigManager.getInstance().getTotalTimeout();
        } else if ("wwan".equals(netStatus)) {
            timeout = SplashConfigManager.getInstance().getWwanRequestTimeout();
        }
        if (timeout < 3) {
            timeout = 30;
        }
        return timeout * 1000;
    }

    @Override
    public void run() {
        HttpCallback callback = request.getListener();
        if (callback != null) {
            callback.onStart();
        }
        String url = request.getUrl();
        String post = request.getBody().toString();
        int timeout = getTimeoutMillis();
        // An empty or null result means test mode is off or no file was found, and the real
        // network post runs instead.
        String response = loadTestResponse(post);
        if (TextUtils.isEmpty(response)) {
            response = TadHttpUtils.postJson(url, post, timeout);
        }
        AdLogger.debug("TadRequestTask", "url: " + url);
        AdLogger.debug("TadRequestTask", "post json: " + post);
        AdLogger.debug("TadRequestTask", "response json: " + response);
        // An empty string is still delivered through onReceived; only null counts as failure.
        if (callback != null) {
            if (response != null) {
                callback.onReceived(response);
            } else {
                callback.onFailed();
            }
        }
    }

    /**
     * The file name is built from adtype plus "_" and the first slot's loid when present, e.g.
     * adtype "splash" with loid "1" gives "splash_1.txt". Lookup order is assets tad/test, then
     * tad/<package>/test on external storage, then tad/commen/test; missing directories are
     * created along the way.
     */
    private String loadTestResponse(String adRequestJson) {
        if (!AdLogger.isTestMode()) return "";
        InputStream inputStream = null;
        String suffix = null;
        try {
            JSONObject obj = new JSONObject(adRequestJson);
            suffix = obj.getString("adtype");
            if (obj.has("slot")) {
                JSONArray array = obj.optJSONArray("slot");
                if (array.length() > 0) {
                    JSONObject slot = array.getJSONObject(0);
                    if (slot.has("loid")) {
                        suffix += ("_" + slot.optString("loid"));
                    }
                }
            }
        } catch (JSONException e) {
        }
        try {
            inputStream = AdCoreUtils.CONTEXT.getAssets().open("tad" + File.separator + "test" + File.separator + suffix + ".txt");
        } catch (Exception ie) {
            AdLogger.error(ie.getMessage());
        }
        if (inputStream == null) {
            try {
                // Including the package name gives each host app its own test folder before the
                // shared one is tried.
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "tad" + File.separator + AdCoreUtils.CONTEXT.getApplicationContext().getPackageName() + File.separator + "test" + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File test = new File(path + suffix + ".txt");
                if (!test.exists()) {
                    // 指定位置找不到，再从通用位置找
                    path = Environment.getExternalStorageDirectory().getPath() + File.separator + "tad" + File.separator + "commen" + File.separator + "test" + File.separator;
                    dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    test = new File(path + suffix + ".txt");
                }
                if (!test.exists()) {
                    // 实在找不到
                    return "";
                }
                inputStream = new FileInputStream(test);
            } catch (Exception e) {
                AdLogger.error(e.getMessage());
                return "";
            }
        }
        // A read failure is logged and yields "", which makes run fall back to the network.
        try {
            return IoUtils.readStreamToString(inputStream);
        } catch (IOException e) {
            AdLogger.error(e.getMessage());
            return "";
        }
    }
}
