/*
 * Tracks repeated loading problems for one named control and turns them into blocks that get
 * stronger with repetition. reportLevel counts reports per level in MMKV under a prefix built from
 * the name, compares each count with a configured limit, picks a block for the current run, for a
 * day or for good, then notifies the callback. isAvailable is false while the checker reports
 * disabled or any block is in force. applyConfig writes the limits, and reset clears counts and
 * blocks.
 */
package app.player.options;

import android.os.SystemClock;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DynamicControl {
    private final String name;
    private final String prefix;
    private final ControlCallback callback;
    private final EnabledChecker enabledChecker;
    /**
     * Uptime in milliseconds of the last run block; Long.MIN_VALUE means none. It lives only in
     * memory, unlike the day and permanent blocks.
     */
    public long lastBlockRunMillis = Long.MIN_VALUE;

    public DynamicControl(String name, ControlCallback callback, EnabledChecker enabledChecker) {
        this.name = name;
        prefix = "DynamicControl." + name + ".";
        this.callback = callback;
        this.enabledChecker = enabledChecker;
    }

    /**
     * 策略等级
     */
    public void reportLevel(@FeedbackLevel int level) {
        // Reports against a blocked or disabled control are dropped without being counted.
        if (!isAvailable()) {
            return;
        }
        // A SIGN report goes further only once the SIGN count passes its limit; with the default
        // 5, the first five SIGN reports stop here and the sixth continues.
        if (level == FeedbackLevel.SIGN && !isLevelExceeded(FeedbackLevel.SIGN)) {
            return;
        }
        // Each isLevelExceeded call increments that level's count, so the short-circuit decides
        // which counts move. A SEVERE report blocks the run without touching the WARN count. With
        // limit 5, the sixth WARN report gives blockRun true and then increments the SEVERE count
        // once.
        boolean blockRun = isLevelAbove(level, FeedbackLevel.WARN) || isLevelExceeded(FeedbackLevel.WARN);
        boolean blockDay = isLevelAbove(level, FeedbackLevel.SEVERE) || (blockRun && isLevelExceeded(FeedbackLevel.SEVERE));
        // A permanent block needs a day block first, so the FATAL count only moves once the day
        // escalation is reached.
        boolean blockForever = blockDay && isLevelExceeded(FeedbackLevel.FATAL);
        applyBlock(blockRun, blockDay, blockForever);
    }

    /**
     * Only the strongest chosen block is stored. The callback fires even when no block was chosen,
     * and that case is logged as temporary.
     */
    private void applyBlock(boolean blockRun, boolean blockDay, boolean blockForever) {
        if (!isAvailable()) {
            return;
        }
        if (blockForever) {
            blockForever();
        } else if (blockDay) {
            blockForDay();
        } else if (blockRun) {
            blockRun();
        } else {
            TVCommonLog.i("DynamicControl", "block: " + name + " block temp");
        }
        callback.onBlock();
    }

    protected int maxLevelCount(@FeedbackLevel int level) {
        return MmkvUtils.getInt(prefix + "max_level_count." + level, 5);
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return enabledChecker.isEnabled() && !isRunBlocked() && !isBlockedForDay() && !isBlockedForever();
    }

    public void resetBlockTime() {
        lastBlockRunMillis = Long.MIN_VALUE;
    }

    public void reset() {
        clearBlocks();
        resetLevelCounts();
    }

    private void resetLevelCounts() {
        for (int value : FeedbackLevel.LEVEL_VALUES) {
            removeLevelCount(value);
        }
    }

    private void clearBlocks() {
        lastBlockRunMillis = Long.MIN_VALUE;
        MmkvUtils.remove(prefix + "block.forever");
        MmkvUtils.remove(prefix + "block.day");
        MmkvUtils.remove(prefix + "block.day.millis");
    }

    private void removeLevelCount(@FeedbackLevel int level) {
        MmkvUtils.remove(prefix + "level_count." + level);
    }

    private boolean isLevelExceeded(@FeedbackLevel int level) {
        int max = maxLevelCount(level);
        // A limit of 0 never trips and a negative limit always trips; neither path increments the
        // stored count.
        if (max == 0) {
            return false;
        } else if (max < 0) {
            return true;
        }
        return incrementLevelCount(level) > max;
    }

    protected static long now() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private int incrementLevelCount(@FeedbackLevel int level) {
        String key = prefix + "level_count." + level;
        int count = MmkvUtils.getInt(key, 0) + 1;
        MmkvUtils.setInt(key, count);
        return count;
    }

    private boolean isBlockedForever() {
        return MmkvUtils.getBool(prefix + "block.forever", false);
    }

    /**
     * True for 24 hours of uptime after blockRun. With lastBlockRunMillis at Long.MIN_VALUE no
     * value compares below it, so the result is false.
     */
    private boolean isRunBlocked() {
        // 超过 24 小时，意味着跨天了
        return SystemClock.uptimeMillis() - TimeUnit.DAYS.toMillis(1) < lastBlockRunMillis;
    }

    private boolean isBlockedForDay() {
        if (!MmkvUtils.getBool(prefix + "block.day", false)) {
            return false;
        }
        // Expires one day after the timestamp saved by blockForDay, with both times taken from
        // now().
        long blockMillis = MmkvUtils.getLong(prefix + "block.day.millis", Long.MIN_VALUE);
        long intervalMillis = now() - blockMillis;
        return intervalMillis < TimeUnit.DAYS.toMillis(1);
    }

    private void blockForever() {
        TVCommonLog.i("DynamicControl", "onBlockForever: " + name);
        MmkvUtils.setBoolean(prefix + "block.forever", true);
    }

    private void blockRun() {
        TVCommonLog.i("DynamicControl", "onBlockRun: " + name);
        lastBlockRunMillis = SystemClock.uptimeMillis();
    }

    private void blockForDay() {
        TVCommonLog.i("DynamicControl", "onBlockForever: " + name);
        MmkvUtils.setBoolean(prefix + "block.day", true);
        MmkvUtils.setLong(prefix + "block.day.millis", now());
    }

    /**
     * Each level's limit comes from the JSON key at the same index in LEVEL_NAMES, defaulting to
     * 5. A null config resets every limit to 5, and {"warn":0} keeps WARN counts from causing a
     * run block.
     */
    public void applyConfig(JSONObject controlConfig) {
        for (int i = 0; i < FeedbackLevel.LEVEL_NAMES.length; i++) {
            String name = FeedbackLevel.LEVEL_NAMES[i];
            int value = controlConfig == null ? 5 : controlConfig.optInt(name, 5);
            MmkvUtils.setInt(prefix + "max_level_count." + FeedbackLevel.LEVEL_VALUES[i], value);
        }
    }

    /**
     * Queried on every isAvailable call, so disabling a control hides it without clearing its
     * blocks.
     */
    public interface EnabledChecker {
        boolean isEnabled();
    }

    /**
     * Notified after every report that reaches applyBlock, whatever block was chosen.
     */
    public interface ControlCallback {
        void onBlock();
    }

    private static boolean isLevelAbove(@FeedbackLevel int level, @FeedbackLevel int threshold) {
        return level > threshold;
    }
}
