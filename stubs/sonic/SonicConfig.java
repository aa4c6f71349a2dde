// Stand-in for the VasSonic SDK's engine config (the engine keeps no cache, so nothing to set).
package sonic;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class SonicConfigBuilder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
