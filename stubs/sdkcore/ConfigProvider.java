// Stand-in for the Raft SDK core's config holder (sdkcore): Config is the marker type of the
// config object the host hands over.
package sdkcore;

public final class ConfigProvider {
    private ConfigProvider() {
    }

    public interface Config {
    }
}
