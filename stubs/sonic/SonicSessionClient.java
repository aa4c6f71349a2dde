// Stand-in for the VasSonic SDK's session client base: the app's client loads what its session
// hands it; no resource is served from a cache, so the WebView fetches every request itself.
package sonic;

import android.os.Bundle;

public abstract class SonicSessionClient {
    private SonicSession session;

    public void bindSession(SonicSession session) {
        this.session = session;
    }

    /**
     * The client is ready to load: the bound session's page is loaded into it.
     */
    public void notifyClientReady() {
        SonicSession current = session;
        if (current != null) {
            loadUrl(current.getUrl(), null);
        }
    }

    /**
     * Returns the cached response for the url, or null to let the WebView load it.
     */
    public Object requestResource(String url) {
        return null;
    }

    public void onPageFinished(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
