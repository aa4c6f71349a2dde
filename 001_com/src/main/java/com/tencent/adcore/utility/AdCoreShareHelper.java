/*
 * Builds an AdShareInfo from the page address and the bridge's JSON share data, or injects the
 * bridge's share script when no share data exists yet. buildShareInfo sets defaults from the web
 * view's URL and lets non-empty JSON fields replace them. injectShareInfoScript posts a wrapped
 * script to the web view through JavaScriptUtils, then may fire the ShareUiListener.
 */
package com.tencent.adcore.utility;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.webview.AdWebViewWrapper;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCoreShareHelper {

    public interface ShareUiListener {
        void onUpdateUI();
    }

    /**
     * Returns null only when bridge is null. Defaults are "" for imgUrl, the page URL for link,
     * its host for desc, and the given title or "" for title. A JSON field replaces its default
     * only when present and non-empty, so {"title":"","link":"x"} keeps the given title and sets
     * link to x.
     */
    public static AdShareInfo buildShareInfo(AdCoreJsBridge bridge, String title, AdWebViewWrapper webView) {
        AdShareInfo shareInfo = null;
        if (bridge != null) {
            String js2ShareInfo = bridge.getShareData();

            String imgUrl = "";
            String link = "";
            String desc = "";
            if (title == null) {
                title = "";
            }

            if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                String url = webView.getUrl();
                link = url;
                // An unparsable URL is logged and leaves desc empty, while link keeps the raw URL.
                try {
                    URL urlObj = new URL(url);
                    desc = urlObj.getHost();
                } catch (Exception e) {
                    AdLogger.error("AdShareInfoHelper", e);
                }
            }

            // 这里要设置AdShareInfo
            if (!TextUtils.isEmpty(js2ShareInfo)) {
                // A parse failure is logged, and any defaults not yet replaced stay in place.
                try {
                    JSONObject json = new JSONObject(js2ShareInfo);
                    if (json.has("img_url")) {
                        if (!TextUtils.isEmpty(json.getString("img_url"))) {
                            imgUrl = json.getString("img_url");
                        }
                    }
                    if (json.has("title")) {
                        if (!TextUtils.isEmpty(json.getString("title"))) {
                            title = json.getString("title");
                        }
                    }
                    if (json.has("desc")) {
                        if (!TextUtils.isEmpty(json.getString("desc"))) {
                            desc = json.getString("desc");
                        }
                    }
                    if (json.has("link")) {
                        if (!TextUtils.isEmpty(json.getString("link"))) {
                            link = json.getString("link");
                        }
                    }
                } catch (JSONException e) {
                    AdLogger.error("AdShareInfoHelper", e);
                }
            }

            shareInfo = new AdShareInfo(imgUrl, title, desc, link);
        }
        return shareInfo;
    }

    /**
     * Acts only when shareInfo is null, auto share is enabled and bridge is non-null. The listener
     * check runs even if building the script failed, and because injection is posted to the main
     * thread, onUpdateUI may run before the script does.
     */
    public static void injectShareInfoScript(AdShareInfo shareInfo, AdCoreJsBridge bridge, AdWebViewWrapper webView, ShareUiListener listener) {
        if (shareInfo == null && AdCoreConfig.getInstance().isAutoShareEnabled() && bridge != null) {
            AdLogger.debug("AdShareInfoHelper", "onPageFinished, inject shareInfo.");
            String cmdScript = bridge.getInjectShareScript();
            String script = null;
            try {
                // The script travels as UTF-8 Base64 that the page decodes with window.atob, so
                // quotes in it cannot end the single-quoted literal early. A null script throws
                // here and skips injection.
                script = "var script = document.createElement('script'); script.setAttribute('type','text/javascript'); script.innerHTML = "
                        + "window.atob('"
                        + Base64.encodeToString(cmdScript.getBytes("UTF-8"), Base64.NO_WRAP)
                        + "'); document.body.appendChild(script);";
            } catch (Exception ex) {
                AdLogger.error("AdShareInfoHelper", ex);
            }
            if (script != null) {
                JavaScriptUtils.injectJavaScript(webView, script);
            }
            if (bridge.isPageReady() && bridge.getShareType() > -1) {
                if (listener != null) {
                    listener.onUpdateUI();
                }
            }
        }
    }

}
