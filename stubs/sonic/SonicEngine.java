// Stand-in for the VasSonic web acceleration SDK's engine: it keeps no page cache and opens no
// sessions, so every H5 page loads straight into its WebView.
package sonic;

public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;
    private final SonicCacheManager cacheManager = new SonicCacheManager();

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isInstanceCreated() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    /**
     * No session is opened: the caller then loads the url itself.
     */
    public SonicSession createSession(String url, SessionConfig sessionConfig) {
        return null;
    }

    public SonicCacheManager getCacheManager() {
        return cacheManager;
    }
}
