/*
 * Collects timing, memory and player data at three startup stages of the full player (open, start
 * and render) and sends them as one stat report. Each public stage method reads player values on
 * the calling thread, then records them into that stage's JSON on an IO thread. A stage keeps only
 * its first record, and nothing is recorded after the report. onReport runs reportAll on IO, which
 * sends only when open and start are both recorded; render is included with whatever it holds.
 * Locks are always taken reportJson first, then the stage objects.
 */
package app.player2;

import android.os.Debug;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlivetv.media.base.OverallState;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.config2.PlayerUtils;
import app.player.base.BasePlayerData;
import app.player.options.LoadStrategy;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaySpeedReporter {
    /**
     * The final report, also the outer lock in every record method and in reportAll.
     */
    private final JSONObject reportJson = new JSONObject();
    /**
     * Set once the report is built; after that every record and report call returns early.
     */
    private volatile boolean reported = false;

    private volatile boolean openRecorded = false;
    private final JSONObject openJson = new JSONObject();

    private volatile boolean startRecorded = false;
    private final JSONObject startJson = new JSONObject();

    private volatile boolean renderRecorded = false;
    private final JSONObject renderJson = new JSONObject();

    /**
     * MIN_VALUE is the unread sentinel, since any negative value triggers a fresh read. Static, so
     * all instances share it.
     */
    private static int  cachedCpuCores = Integer.MIN_VALUE;
    private static String cachedMaxCpuFreq;

    private int getCpuCores() {
        int cores = cachedCpuCores;
        if (cores < 0) {
            cores = TvProcessUtils.getCPUNumCores();
            cachedCpuCores = cores;
        }
        return cores;
    }

    /**
     * Returns the cached value when non-empty, otherwise reads the frequency from TvProcessUtils.
     */
    private String getCpuMaxFreq() {
        String freq = cachedMaxCpuFreq;
        if (TextUtils.isEmpty(freq)) {
            freq = TvProcessUtils.getMaxCpuFreq();
        }
        return freq;
    }

    private final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    /**
     * With the main_io_opt flag on this returns RSS cast to int; otherwise it returns total PSS,
     * which Debug reports in kilobytes.
     */
    private int getMemoryUsage() {
        if (ConfigManager.getInstance().getConfigWithFlag("main_io_opt", "enable", false)) {
            return (int) TvProcessUtils.getRss();
        }

        // Fills the reused memoryInfo object in place instead of allocating one per call.
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo.getTotalPss();
    }

    private static String getPlayerChoice() {
        // Force type 1 maps to "system", 2 to "self", and anything else to "auto".
        int type =  MediaPlayerManager.getPlayerConfig().getPlayerForceType();

        switch (type) {
            case 1:
                return "system";
            case 2:
                return "self";
            default:
                return "auto";
        }
    }

    private void recordOpen(long timestamp, String vid, LoadStrategy loadStrategy, BasePlayerData<?> tinyPlayer, OverallState tinyState, String tinyVid, long tinyDuration, long tinyPosition, float tinyBufferPercent, int tinyIsLive) {
        // Memory is sampled before the checks, so it is read even when the record is then skipped.
        int memoryUsage = getMemoryUsage();

        // Unlocked fast exit. Both flags are checked again under the locks below, since another IO
        // task may have set them in between.
        if (openRecorded || reported) {
            // 只记录第一次
            return;
        }

        // Lock order is reportJson first, then the stage object, the same order as reportAll, so a
        // stage record and a report running together cannot deadlock.
        synchronized (reportJson) {
            if (openRecorded) {
                // 只记录第一次
                return;
            }

            synchronized (openJson) {
                if (reported) {
                    // 已上报完成
                    return;
                }
                openRecorded = true;

                PlayerUtils.putOptSafely(openJson, "memory", memoryUsage);
                PlayerUtils.putOptSafely(openJson, "timestamp", timestamp);
                PlayerUtils.putOptSafely(openJson, "vid", vid);
                // loadStrategy must not be null; onPlayerOpen passes LoadStrategy.forNone for that
                // reason.
                PlayerUtils.putOptSafely(openJson, "load_strategy", loadStrategy.type);

                if (tinyPlayer != null) {
                    JSONObject tinyJson = new JSONObject();
                    // tinyJson is attached before it is filled; the parent keeps a reference, so
                    // the later puts still appear in openJson.
                    PlayerUtils.putOptSafely(openJson, "foreground", tinyJson);

                    PlayerUtils.putOptSafely(tinyJson, "overall_state", tinyState);
                    PlayerUtils.putOptSafely(tinyJson, "vid", tinyVid);
                    PlayerUtils.putOptSafely(tinyJson, "duration", tinyDuration);
                    PlayerUtils.putOptSafely(tinyJson, "position", tinyPosition);
                    PlayerUtils.putOptSafely(tinyJson, "buffer_percent", tinyBufferPercent);
                    PlayerUtils.putOptSafely(tinyJson, "player_type", tinyIsLive);
                }
            }
        }
    }

    public void onPlayerOpen(BasePlayerData<?> fullPlayer) {
        onPlayerOpenDetailed(fullPlayer, null, null, LoadStrategy.forNone());
    }

    /**
     * Player values are read here on the caller's thread, and the timestamp is the uptime at this
     * call, not when the IO task records it.
     */
    public void onPlayerOpenDetailed(final BasePlayerData<?> fullPlayer, BasePlayerData<?> tinyPlayer, OverallState tinyState, LoadStrategy loadStrategy) {
        if (!reportEnabled) {
            return;
        }

        if (openRecorded || reported) {
            // 只记录第一次
            return;
        }

        String vid = fullPlayer.getVid();

        final long timestamp = SystemClock.uptimeMillis();
        final String tinyVid = tinyPlayer == null ? null : tinyPlayer.getVid();
        final long tinyDuration = tinyPlayer == null ? 0 : tinyPlayer.getDuration();
        final long tinyPosition = tinyPlayer == null ? 0 : tinyPlayer.getPosition();
        final float tinyBufferPercent = tinyPlayer == null ? 0 : tinyPlayer.getBufferPercent();
        // -1 means no tiny player, 1 means it is live, and 0 means it is not.
        final int tinyIsLive = tinyPlayer == null ? -1 : tinyPlayer.isLive() ? 1 : 0;
        ThreadPoolUtils.execIo(
                () -> recordOpen(
                        timestamp, vid,
                        loadStrategy, tinyPlayer, tinyState, tinyVid, tinyDuration, tinyPosition, tinyBufferPercent, tinyIsLive
                ));
    }

    private void recordRender(long timestamp, float bufferPercent) {
        int memoryUsage = getMemoryUsage();

        if (renderRecorded || reported) {
            // 只记录第一次
            return;
        }

        synchronized (reportJson) {
            if (renderRecorded) {
                // 只记录第一次
                return;
            }

            synchronized (renderJson) {
                if (reported) {
                    // 已上报完成
                    return;
                }
                renderRecorded = true;

                PlayerUtils.putOptSafely(renderJson, "timestamp", timestamp);
                PlayerUtils.putOptSafely(renderJson, "memory", memoryUsage);
                PlayerUtils.putOptSafely(renderJson, "buffer_percent", bufferPercent);
            }
        }
    }

    public void onRender(final BasePlayerData<?> fullPlayer) {
        if (!reportEnabled) {
            return;
        }

        if (renderRecorded || reported) {
            // 只记录第一次
            return;
        }

        final long timestamp = SystemClock.uptimeMillis();
        // Buffer percent is read when render is reported; recordRender stores it with the
        // timestamp and memory.
        final float bufferPercent = fullPlayer.getBufferPercent();
        ThreadPoolUtils.execIo(() -> recordRender(timestamp, bufferPercent));
    }

    private void recordStart(long timestamp, float bufferPercent, long duration, int isLive, String playerScene, BasePlayerData<?> tinyPlayer, int tinyFrames) {
        int memoryUsage = getMemoryUsage();

        if (startRecorded || reported) {
            // 只记录第一次
            return;
        }

        synchronized (reportJson) {
            if (startRecorded) {
                // 只记录第一次
                return;
            }

            synchronized (startJson) {
                if (reported) {
                    // 已上报完成
                    return;
                }
                startRecorded = true;

                PlayerUtils.putOptSafely(startJson, "memory", memoryUsage);
                PlayerUtils.putOptSafely(startJson, "timestamp", timestamp);
                PlayerUtils.putOptSafely(startJson, "buffer_percent", bufferPercent);
                PlayerUtils.putOptSafely(startJson, "duration", duration);
                PlayerUtils.putOptSafely(startJson, "player_type", isLive);
                PlayerUtils.putOptSafely(startJson, "player_scene", playerScene);

                if (tinyPlayer != null) {
                    JSONObject tinyJson = new JSONObject();
                    PlayerUtils.putOptSafely(startJson, "foreground", tinyJson);
                    PlayerUtils.putOptSafely(tinyJson, "drop_frames", tinyFrames);
                }
            }
        }
    }

    public void onStart(String playerScene, BasePlayerData<?> fullPlayer, BasePlayerData<?> tinyPlayer) {
        if (!reportEnabled) {
            return;
        }

        if (startRecorded || reported) {
            // 只记录第一次
            return;
        }

        final long timestamp = SystemClock.uptimeMillis();
        final float bufferPercent = fullPlayer.getBufferPercent();
        final long duration = fullPlayer.getDuration();
        final int isLive = fullPlayer.isLive() ? 1 : 0;
        // 0 when there is no tiny player; in that case recordStart writes no foreground object at
        // all.
        final int tinyFrames = tinyPlayer == null ? 0 : tinyPlayer.getDropFrames();
        ThreadPoolUtils.execIo(() -> recordStart(timestamp, bufferPercent, duration, isLive, playerScene, tinyPlayer, tinyFrames));
    }

    /**
     * Evaluated once per instance during construction; any nonzero config value enables every
     * stage and the report.
     */
    private boolean reportEnabled = ConfigManager.getInstance().getConfigIntValue("play_speed_report_config") != 0;

    /**
     * Open or start missing returns without setting reported, so a later onReport can still send.
     * Render is not required: if it was never recorded, an empty render object is sent and later
     * render records are ignored.
     */
    private void reportAll() {
        if (reported) {
            return;
        }

        synchronized (reportJson) {
            if (reported) {
                return;
            }
            synchronized (openJson) {
                if (!openRecorded) {
                    return;
                }

                synchronized (startJson) {
                    if (!startRecorded) {
                        return;
                    }

                    synchronized (renderJson) {
                        // Set first, still under all four locks, so no record can land in a stage
                        // object while it is copied into the report.
                        reported = true;

                        PlayerUtils.putOptSafely(reportJson, "open", openJson);
                        PlayerUtils.putOptSafely(reportJson, "start", startJson);
                        PlayerUtils.putOptSafely(reportJson, "render", renderJson);
                        PlayerUtils.putOptSafely(reportJson, "total_memory", TvProcessUtils.getTotalMemory());
                        PlayerUtils.putOptSafely(reportJson, "cpu_cores", getCpuCores());
                        PlayerUtils.putOptSafely(reportJson, "cpu_max_freq", getCpuMaxFreq());
                        PlayerUtils.putOptSafely(reportJson, "player_choice", getPlayerChoice());

                        PlayerUtils.putOptSafely(reportJson, "codec_info", CodecCapabilityCache.getCodecJson());

                        {
                            String preload = PreloadConfig.getPlayerPreloadConfig();
                            try {
                                // Stored as a nested JSON object when the preload string parses,
                                // otherwise as the raw string.
                                JSONObject preloadJson = new JSONObject(preload);

                                PlayerUtils.putOptSafely(reportJson, "player_preload_config", preloadJson);
                            } catch (JSONException e) {
                                PlayerUtils.putOptSafely(reportJson, "player_preload_config", preload);
                            }
                        }

                        String report = reportJson.toString();
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i("PlaySpeedReportInfo", "report: " + report);
                        }

                        // The whole report goes out as the single duration_detail attribute of a
                        // start_player_duration element.
                        Properties attrs = new NullableProperties();
                        attrs.put("duration_detail", report);

                        UniformStatData statPageData = StatUtil.getInitedStatData();
                        statPageData.setElementData("", "", "", "", "", "", "start_player_duration");

                        StatUtil.setUniformStatData(statPageData, attrs, PathRecorder.getInstance().getRecentPathsJson(), "", "");
                        StatUtil.reportUAStream(statPageData);
                    }
                }
            }
        }
    }

    public void onReport() {
        if (!reportEnabled) {
            return;
        }

        // Unlocked early exit; reportAll checks reported again under the lock.
        if (reported) {
            return;
        }

        ThreadPoolUtils.execIo(this::reportAll);
    }
}
