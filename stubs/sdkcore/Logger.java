// Stand-in for the Raft SDK core's logger (sdkcore): the host supplies a Printer, one method per
// level, each returning the log call's result.
package sdkcore;

public final class Logger {
    private Logger() {
    }

    public interface Printer {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);
    }
}
