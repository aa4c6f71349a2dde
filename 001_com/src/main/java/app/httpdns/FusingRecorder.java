/*
 * Tracks one channel's fusing state: an in-memory count of IP downgrades, a step level and the
 * time fusing began. Step and timestamp are stored through MmkvUtils under keys built from the
 * channel name. When downgrades exceed the threshold while the channel is not fusing, the step
 * rises by one and a window of step × internalMinutes starts from now; isWorking is false inside
 * that window. flushFusing and an app version change reset step and timestamp to zero.
 */
package app.httpdns;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MmkvUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FusingRecorder {

    // config
    private String tag = "FusingRecorder";
    private String channel = "";

    private final String keyPrefix;

    private final String timestampKey;

    private final String stepKey;

    private final String versionKey;
    private int internalMinutes = 1440; // fusing passed minutes threshold
    private int fusingStep = 0; // fusing step level

    private long fusingTimestamp = 0;

    private int threshold = 3; // count threshold

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // Ip downgrade counter, just count ip downgrade num
    private final AtomicInteger counter = new AtomicInteger();

    private final AtomicInteger unusedCounter = new AtomicInteger();

    public FusingRecorder(String channel) {
        this.channel = channel;
        tag = "FusingRecorder_" + channel;
        keyPrefix = "httpdns." + channel + "_";
        timestampKey = keyPrefix + "_fusing_timestamp";
        stepKey = keyPrefix + "fusing_step";
        versionKey = keyPrefix + "app_version";
        fusingStep = loadFusingStep();
        fusingTimestamp = loadFusingTimestamp();
    }
    private String getFusingTimeInfo() {
        int fusingMinutes = getFusingStep() * internalMinutes;
        long startTime = fusingTimestamp;
        long endTime = startTime + TimeUnit.MINUTES.toMillis(fusingMinutes);
        return "start: " + dateFormat.format(new Date(startTime)) + ", end: " + dateFormat.format(new Date(endTime));
    }

    private int getFusingStep() {
        return fusingStep;
    }

    /**
     * The comparison is strictly greater, so with threshold 3 the fourth downgrade is the first to
     * count.
     */
    private boolean isFusingCounterExceed(int count) {
        return count > threshold;
    }

    // fusing lasts step * internalMinutes from the recorded timestamp
    private boolean isFusing() {
        // With step 0 the window is 0 ms, so a zero step never fuses. With step 2 and 1440 minutes
        // the window is 2880 minutes, or 172,800,000 ms, counted from fusingTimestamp.
        int fusingMinute = getFusingStep() * internalMinutes;

        return RenbeLixManager.getInstance().getCurrentTimeSync() - fusingTimestamp < TimeUnit.MINUTES.toMillis(fusingMinute);
    }

    private int loadFusingStep() {
        return MmkvUtils.getInt(stepKey, 0);
    }

    private long loadFusingTimestamp() {
        return MmkvUtils.getLong(timestampKey, 0L);
    }

    /**
     * Each call lengthens the next window by one more internalMinutes: the first lasts 1440
     * minutes and the second 2880, until flushFusing resets the step.
     */
    private void recordFusing() {
        saveFusingStep(fusingStep + 1);
        saveFusingTimestamp(RenbeLixManager.getInstance().getCurrentTimeSync());
        TVCommonLog.i(tag, "recordFusing: mFusingStep: " + fusingStep + ", " + getFusingTimeInfo());
    }

    private void saveFusingStep(int step) {
        fusingStep = step;
        MmkvUtils.setInt(stepKey, step);
    }

    private void saveFusingTimestamp(long timestamp) {
        fusingTimestamp = timestamp;
        MmkvUtils.setLong(timestampKey, timestamp);
    }

    public void checkAppUpdate() {
        // The version string is the name plus the code, so name "2.1" and code 210 give "2.1.210".
        // A mismatch with the stored value, including the first run when nothing is stored, saves
        // the new version and clears fusing.
        String version = AppUtils.getAppVersionName() + "." + AppUtils.getAppVersionCode();
        String versionRecord = MmkvUtils.getString(versionKey, "");
        if (!TextUtils.equals(version, versionRecord)) {
            TVCommonLog.i(tag, "checkAppUpdate: refresh!: lastVersion: " + versionRecord + ", newVersion: " + version);
            MmkvUtils.setString(versionKey, version);
            flushFusing();
        }
    }

    public boolean isWorking() {
        boolean isFusing = isFusing();
        if (isFusing) {
            TVCommonLog.i(tag, "isWorking: isFusing!: " + getFusingTimeInfo());
        }
        return !isFusing;
    }

    public void onIpDowngrade() {
        // The counter is never reset here. Once it passes the threshold, every later downgrade
        // outside a fusing window records a new, longer fusing at once.
        counter.incrementAndGet();
        boolean isFusing = isFusing();
        TVCommonLog.i(tag, "onIpDownGrade(),count= [" + counter.get() + "], isFusing: " + isFusing);
        if (!isFusing && isFusingCounterExceed(counter.get())) {
            recordFusing();
        }
    }

    public void flushFusing() {
        TVCommonLog.i(tag, "flushFusing()");
        saveFusingTimestamp(0);
        saveFusingStep(0);
        fusingStep = 0;
        fusingTimestamp = 0;
    }

    /**
     * Changes apply at the next isFusing check, so a new interval also rescales a window already
     * in progress.
     */
    public void updateConfig(int fusionInternalMinutes, int threshold) {
        this.internalMinutes = fusionInternalMinutes;
        this.threshold = threshold;
    }
}
