/*
 * Looks up a set of keys for an ad request and passes the results to a named JavaScript callback
 * in an AdCoreBaseMraidAdView. The request and view are held weakly, so the task does not keep
 * them alive. If the request is gone nothing is queried, and if the view is gone the results are
 * dropped. Any exception ends the task silently.
 */
package com.tencent.ads.v2.utils;

import android.text.TextUtils;

import com.tencent.adcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.ads.utility.FastQueryManager;
import com.tencent.ads.view.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class InjectDataTask implements Runnable {
    private String[] keys;
    private WeakReference<AdRequest> requestRef;
    private WeakReference<AdCoreBaseMraidAdView> viewRef;
    private String callbackName;

    public InjectDataTask(String[] keys, AdRequest request, AdCoreBaseMraidAdView mraidView, String callbackName) {
        this.keys = keys;
        this.requestRef = new WeakReference<>(request);
        this.viewRef = new WeakReference<>(mraidView);
        this.callbackName = callbackName;
    }

    @Override
    public void run() {
        try {
            // The keys are joined with a pipe, so {"a","b"} becomes "a|b" as the query string.
            String paramsString = TextUtils.join("|", keys);
            AdRequest request = requestRef.get();
            if (request == null) {
                return;
            }
            FastQueryManager manager = new FastQueryManager(request, paramsString);
            ArrayList<FastQueryManager.QueryItem> data = manager.query();
            JSONObject injectJson = new JSONObject();
            for (String key : keys) {
                for (FastQueryManager.QueryItem item : data) {
                    if (key.equals(item.getKey())) {
                        // Only the first value of each matching item is used, and a later item
                        // with the same key overwrites an earlier one.
                        injectJson.put(key, item.getValues().get(0));
                    }
                }
            }
            AdCoreBaseMraidAdView mraidAdView = viewRef.get();
            if (mraidAdView != null) {
                // JSONObject.quote turns the JSON text into a quoted string literal, so the
                // callback receives a string it must parse, as in cb("{\"a\":1}").
                mraidAdView.injectJavaScript(callbackName + "(" + JSONObject.quote(injectJson.toString()) + ")");
            }

        } catch (Exception e) {
            //ignore
        }
    }
}
