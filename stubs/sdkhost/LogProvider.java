// Stand-in for the host hook of the Raft SDK (sdkhost): the app hands the SDK its logger, its
// string storage, its config and whether the SDK is enabled. Only the members the app implements.
package sdkhost;

import sdkcore.ConfigProvider;
import sdkcore.Logger;

public interface LogProvider {
    Logger.Printer getLogger();

    String getString(String key, String defaultValue);

    ConfigProvider.Config getConfig();

    boolean isEnabled();
}
