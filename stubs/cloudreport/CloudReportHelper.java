// Stand-in for the cloud report SDK's CloudReportHelper: keeps the on/off switch and the host's
// provider; nothing is reported.
package cloudreport;

import sdkhost.LogProvider;

public class CloudReportHelper {

    private static volatile boolean sEnabled;
    private static volatile LogProvider sProvider;

    public static void init(LogProvider provider) {
        sProvider = provider;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
