package com.tencent.adwebview.adapter.client;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.adcore.js.AdCoreJsBridge;

/**
 * Chrome client of the ad pages: the page's bridge script calls Java through prompt(), whose
 * message is the JSON call; the bridge's answer goes back as the prompt's result.
 */
public class AdCoreJsWebChromeClient extends WebChromeClient {

    protected AdCoreJsBridge adJsBridge;

    public AdCoreJsWebChromeClient(AdCoreJsBridge adJsBridge) {
        this.adJsBridge = adJsBridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (adJsBridge == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        result.confirm(adJsBridge.invokeJavascriptInterface(message));
        return true;
    }

    /**
     * The file chooser call of older WebViews (not part of the public WebChromeClient API);
     * subclasses that offer file upload answer it.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }
}
