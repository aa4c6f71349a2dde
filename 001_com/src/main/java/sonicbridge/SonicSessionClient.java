package sonicbridge;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Sonic session client that loads its session's page into the bound WebView.
 */
public class SonicSessionClient extends sonic.SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
