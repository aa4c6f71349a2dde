// Stand-in for the VasSonic SDK's page session: binds one client and hands it the page url once
// the client is ready; it serves nothing from a cache.
package sonic;

public class SonicSession {
    private final String url;
    private final SessionConfig config;
    private SonicSessionClient sessionClient;
    private boolean destroyed;

    public SonicSession(String url, SessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        destroyed = true;
        if (sessionClient != null) {
            sessionClient.bindSession(null);
            sessionClient = null;
        }
    }
}
