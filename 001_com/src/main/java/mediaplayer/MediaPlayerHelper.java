package mediaplayer;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import player.params2.HevcParamLogic;

/**
 * The media player's start work that reads storage: the stored playback abilities (HEVC level,
 * speed switch) are read once off the main thread, so the first play finds them loaded.
 */
public class MediaPlayerHelper {

    public static void initIoTasks() {
        int hevcLevel = HevcParamLogic.getHevcCapLevel();
        boolean speedEnabled = PlaySpeedConfig.isEnabled();
        TVCommonLog.i("MediaPlayerHelper", "initIoTasks hevc=" + hevcLevel + ", speed=" + speedEnabled);
    }
}
