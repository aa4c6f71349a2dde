package ping;

import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.httpdns.HttpDnsLogger;

/**
 * Parses ping output into counts, loss and round-trip times; the fields stay null unless the
 * process exited with 0 and a line matched.
 */
public class PingResult {

    /**
     * e.g. "3 packets transmitted, 3 packets received, 0.0% packet loss"
     */
    private static final Pattern PATTERN_STATS = Pattern.compile(
            ".?(\\d+)\\spackets\\stransmitted, ?(\\d+)\\spackets received, *?([0-9]*?\\.\\d+)%\\spacket\\sloss");
    /**
     * Fallback for output that says "N received" and may give loss without a decimal point, e.g.
     * "4 received, 0% packet loss".
     */
    private static final Pattern PATTERN_STATS_ALT = Pattern.compile(
            ".?(\\d+)\\spackets\\stransmitted, ?(\\d+)\\sreceived, *?([0-9]*?|[0-9]*?\\.\\d+)%\\spacket\\sloss");
    /**
     * Matches the rtt summary, e.g. "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" gives groups 1.2,
     * 3.4, 5.6, 0.7.
     */
    private static final Pattern PATTERN_RTT = Pattern.compile(
            ".*?=\\s([^\\/]*)\\/([^\\/]*)\\/([^\\/]*)\\/(.*)\\sms");

    private boolean pingSuccess;    // true if the ping process exited with 0
    private List<String> lines;

    String transmitCount;   // ping -c count=4
    String receivedCount;   // equals to transmitCount normally !
    String loss;     // packet loss, e.g. 0, 25, 50, 75, 100

    private String minCost; // min cost of ping, in ms
    private String avgCost; // average cost of ping, in ms
    private String maxCost; // max cost of ping, in ms
    private String stddev;  // standard deviation

    public PingResult(boolean pingSuccess, List<String> outputLines) {
        HttpDnsLogger.log(Log.INFO, "CheckResult", "checkResult: ping: " + pingSuccess + ", lines:\n " + outputLines);
        this.pingSuccess = pingSuccess;
        this.lines = outputLines;
        if (pingSuccess) {
            parseLines(outputLines);
        }
    }

    /**
     * When the first pattern misses, a fresh matcher on the alternate pattern is returned without
     * calling find, so the caller's find is its first search. When the first pattern hits, the
     * matcher is reset so the caller's find finds that match again.
     */
    private Matcher matchStats(String line) {
        if(line == null) return null;
        Matcher matcher = PATTERN_STATS.matcher(line);
        if (!matcher.find()) {
            matcher = PATTERN_STATS_ALT.matcher(line);
        }
        return matcher.reset();
    }

    private Matcher matchRtt(String line) {
        if(line == null) return null;
        return PATTERN_RTT.matcher(line);
    }

    /**
     * Empty or unparsable input yields defValue, so a missing field falls back to the caller's
     * default.
     */
    private float parseFloatOr(String s, float defValue) {
        float value = defValue;
        if (TextUtils.isEmpty(s)) {
            return value;
        }
        try {
            value = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            TVCommonLog.e("CheckResult", "parseFloat: ", e);
        }
        return value;
    }

    /**
     * Each line is tried as the stats line first; only lines that fail it are tried as the rtt
     * line. Later matches overwrite earlier ones.
     */
    private void parseLines(List<String> lines) {
        if(lines == null || lines.isEmpty()) return;
        for (String line : lines) {
            Matcher matcher = matchStats(line);
            if (matcher != null && matcher.find()) {
                if (matcher.groupCount() == 3) {
                    // group 0 : whole match             : ignored
                    // group 1 : (\d+)               : packet transmitted
                    // group 2 : (\d+)               : received
                    // group 3 : ([0-9]*?\.\d+)%     : percentage packet loss
                    transmitCount = matcher.group(1);
                    receivedCount = matcher.group(2);
                    loss = matcher.group(3);
                }
                continue;
            }
            matcher = matchRtt(line);
            if (matcher != null && matcher.find()) {
                if (matcher.groupCount() == 4) {
                    // group 0 : whole match                    : ignored
                    // group 1 : ([^\/]*)                       : min
                    // group 2 : ([^\/]*)                       : avg
                    // group 3 : ([^\/]*)                       : max
                    // group 4 : (.*)                           : mdev
                    minCost = matcher.group(1);
                    avgCost = matcher.group(2);
                    maxCost = matcher.group(3);
                    stddev = matcher.group(4);
                }
            }
        }
    }

    /**
     * Usable only if the ping succeeded, loss parses to exactly 0 and min rtt is at most 100 ms.
     */
    public boolean isUsable() {
        // ping not succeed, return false.
        if (!pingSuccess) {
            return false;
        }
        // packet loss percentage more than 0, return false.
        float loss = parseFloatOr(this.loss, 100f);
        int compareResult = Float.compare(loss, 0.0f);
        if (compareResult > 0) {
            return false;
        }
        // min cost more than 100ms, return false.
        float minCost = parseFloatOr(this.minCost, Float.MAX_VALUE);
        return !(minCost > 100f);

        // otherwise, return true.
    }

    @Override
    public String toString() {
        return "CheckResult{" +
                "mPingSuccess=" + pingSuccess +
                ", mLines=" + lines +
                ", mTransmitCount='" + transmitCount + '\'' +
                ", mReceivedCount='" + receivedCount + '\'' +
                ", mLoss='" + loss + '\'' +
                ", mMinCost='" + minCost + '\'' +
                ", mAvgCost='" + avgCost + '\'' +
                ", mMaxCost='" + maxCost + '\'' +
                ", mStddev='" + stddev + '\'' +
                '}';
    }
}
