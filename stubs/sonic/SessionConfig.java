// Stand-in for the VasSonic SDK's per-session config: whether the session may use the page cache.
package sonic;

public class SessionConfig {
    public final boolean supportCache;

    private SessionConfig(boolean supportCache) {
        this.supportCache = supportCache;
    }

    public static class SessionConfigBuilder {
        private boolean supportCache = true;

        public SessionConfigBuilder setSupportCache(boolean supportCache) {
            this.supportCache = supportCache;
            return this;
        }

        public SessionConfig build() {
            return new SessionConfig(supportCache);
        }
    }
}
