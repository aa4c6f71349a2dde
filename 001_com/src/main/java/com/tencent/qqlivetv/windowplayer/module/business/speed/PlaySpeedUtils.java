/*
 * Determines whether a UHD stream played faster than 1x would exceed the device's maximum UHD
 * frame rate, either for the current definition or for a named one from the video info's
 * definition list. Both public entry points reduce to checkUhdFps.
 */
package com.tencent.qqlivetv.windowplayer.module.business.speed;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;

import java.util.List;

import app.player2.MediaPlayerManager;

public class PlaySpeedUtils {
    private static final String FORMAT_DEFINITION__UHD = "uhd";

    /**
     * 检查当前播放流的帧率在指定倍速下是否超出设备上限，超出时返回true。
     **/
    public static boolean exceedsFrameRateLimit(MediaPlayerManager player, float playSpeed) {
        // Speeds of 1x or less never go over the limit.
        if (player == null || playSpeed <= 1.0f) {
            return false;
        }
        //检查4k流的帧率是否匹配
        TVKNetVideoInfo tvkNetVideoInfo = player.getPlayerData().getVideoInfo();
        if (tvkNetVideoInfo == null) {
            return false;
        }
        return checkUhdFps(tvkNetVideoInfo.getCurDefinition(), playSpeed);
    }

    /**
     * Only "uhd" formats at 50 fps or more can exceed the cap, and speeds above 2x are clamped to
     * 2x. For example 60 fps at 1.5x gives 90, which returns true if CAP_UHD_MAX_FPS is below 90;
     * fps is truncated to an int before and after multiplying.
     */
    private static boolean checkUhdFps(TVKNetVideoInfo.DefnInfo defnInfo, float playSpeed) {
        if (defnInfo == null) {
            return false;
        }
        if (playSpeed > PlaySpeed.SPEED__2X.speed) {   //大于2x速时按2x速来判断
            playSpeed = PlaySpeed.SPEED__2X.speed;
        }
        int fps = (int) defnInfo.getFps();
        if (TextUtils.equals(defnInfo.getFormatDef(), FORMAT_DEFINITION__UHD)) {
            if (fps >= 50) {
                int speed_fps = (int) (fps * playSpeed);
                if (speed_fps > DeviceFunctions.CAP_UHD_MAX_FPS) {
                    return true;
                }
            }
        }
        return false;
    }

    //检查指定清晰度在当前倍速下帧率是否超出上限
    public static boolean canPlayDefinitionAtSpeed(MediaPlayerManager player, String definition) {
        if (player == null || player.getPlaySpeed().speed <= 1.0f || TextUtils.isEmpty(definition)) {
            return false;
        }
        //检查4k流的帧率是否匹配
        TVKNetVideoInfo tvkNetVideoInfo = player.getPlayerData().getVideoInfo();
        if (tvkNetVideoInfo == null) {
            return false;
        }
        List<TVKNetVideoInfo.DefnInfo> definitionList = tvkNetVideoInfo.getDefinitionList();
        for (TVKNetVideoInfo.DefnInfo defnInfo : definitionList) {
            if (defnInfo != null && TextUtils.equals(definition, defnInfo.getDefn())) {
                return checkUhdFps(defnInfo, player.getPlaySpeed().speed);
            }
        }
        return false;
    }

}
