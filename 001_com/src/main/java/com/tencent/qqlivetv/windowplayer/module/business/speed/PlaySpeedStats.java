/*
 * Measures how long playback stays at one non-1x speed and reports that duration as a
 * "playspeed_duration" stat event. start() records the speed and a synced start time, pause() and
 * resume() bank and restart the running interval, and finish() adds the last interval, reports the
 * total, and clears all three fields for the next start().
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

public class PlaySpeedStats {

    private PlaySpeed speed;
    /**
     * Zero means no interval is currently running.
     */
    private long startTime;
    private long accumulatedTime;

    /**
     * Every interval is measured with this synced clock so start, pause and finish times share one
     * source.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private void reportSpeedDuration(PlaySpeed speed, long duration) {
        if (speed == null || speed == PlaySpeed.SPEED__ORIGIN) {
            return;   //1x播放不统计
        }
        Properties props = new NullableProperties();
        int speedType = 0;
        // Slower speeds map to negative codes and faster ones to positive codes, for example 1.5x
        // reports 2; any other speed reports 0.
        switch (speed) {
            case SPEED__0_5X: speedType = -2; break;
            case SPEED__0_75X: speedType = -1; break;
            case SPEED__1_25X:  speedType = 1; break;
            case  SPEED__1_5X: speedType = 2; break;
            case SPEED__2X:  speedType = 3; break;
            default: break;
        }
        props.put("speed", speedType);
        props.put("duration", duration);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(),null,null,null,null,
                "playspeed_duration"
        );
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(),
                null, "");
        StatUtil.reportUAStream(statData);
    }

    public void finish() {
        if (speed == null) {
            return;
        }
        // Skips the report when nothing was ever timed; the endTime > startTime check keeps a
        // clock that went backwards from adding a negative interval.
        if (startTime != 0 || accumulatedTime != 0) {
            long endTime = getSyncTime();
            if (startTime > 0 && endTime > startTime) {
                accumulatedTime += (endTime - startTime);
            }
            TVCommonLog.isDebug();
            reportSpeedDuration(speed, accumulatedTime);
        }
        speed = null;
        startTime = 0;
        accumulatedTime = 0;
    }

    public void pause() {
        if (startTime != 0) {
            accumulatedTime += (getSyncTime() - startTime);
            startTime = 0;
        }
    }

    public void resume() {
        // Only restarts timing after a pause that banked some time; while accumulatedTime is still
        // 0 the call does nothing.
        if (accumulatedTime != 0 && startTime == 0)
            startTime = getSyncTime();
    }

    public void start(PlaySpeed speed) {
        this.speed = speed;
        startTime = getSyncTime();
        accumulatedTime = 0;
        TVCommonLog.isDebug();
    }

}
