// Stand-in for the cloud report SDK's CloudReportHelper: keeps the on/off switch; nothing is reported.
package cloudreport;

public class CloudReportHelper {

    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
