package com.tencent.adwebview.adapter.client;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.utility.ImageLoader2;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view client of the ad pages. A request the JS bridge answers itself (its injected scripts)
 * gets the bridge's content; a request that matches one of the configured H5 resource patterns
 * gets the cached copy of the resource the pattern names, when there is one.
 */
public class AdCoreJsWebViewClient extends WebViewClient {

    protected AdCoreJsBridge adJsBridge;

    private HashMap<String, String> h5Resources;

    public AdCoreJsWebViewClient(AdCoreJsBridge adJsBridge) {
        this.adJsBridge = adJsBridge;
    }

    public void setH5Resources(HashMap<String, String> h5Resources) {
        this.h5Resources = h5Resources;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        InputStream bridgeContent = adJsBridge == null ? null : adJsBridge.handleInterceptRequest(url);
        if (bridgeContent != null) {
            return new WebResourceResponse("text/javascript", "UTF-8", bridgeContent);
        }
        InputStream resource = findH5Resource(url);
        if (resource != null) {
            return new WebResourceResponse(guessMimeType(url), "UTF-8", resource);
        }
        return super.shouldInterceptRequest(view, url);
    }

    private InputStream findH5Resource(String url) {
        if (TextUtils.isEmpty(url) || h5Resources == null || h5Resources.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, String> entry : h5Resources.entrySet()) {
            try {
                if (url.matches(entry.getKey())) {
                    File cached = ImageLoader2.getCachedFile(entry.getValue(), null);
                    return cached == null ? null : new FileInputStream(cached);
                }
            } catch (Throwable e) {
                AdLogger.error("AdCoreJsWebViewClient", "h5 resource error: " + entry.getKey(), e);
            }
        }
        return null;
    }

    private static String guessMimeType(String url) {
        String path = url.toLowerCase();
        if (path.contains(".css")) {
            return "text/css";
        }
        if (path.contains(".js")) {
            return "text/javascript";
        }
        return "text/html";
    }
}
