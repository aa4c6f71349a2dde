package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks and fills the params of a play request: the HEVC level the device can ask for, and the
 * platform params every request carries.
 */
public class PlayerUtils {
    public static final String KEY_HEVC_LEVEL = "hevclv";

    /** A request needs a context, a video with a vid and a position not before the start. */
    public static boolean isValidForInParam(Context context, TVK_PlayerVideoInfo videoInfo, String definition,
            long position) {
        return context != null && videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid()) && position >= 0;
    }

    /** The HEVC level this device decodes at: the higher of its hardware and the player's own. */
    private static int getHevcLevel() {
        return Math.max(HWUtils.getHevcHWDecLevel(), VcSystemInfo.getPlayerHevcLevel());
    }

    /** Asks for HEVC (at the device's level) when the device decodes HEVC at the definition asked for. */
    public static void dealHevcLv(TVK_PlayerVideoInfo videoInfo, String definition, boolean isLive) {
        int level = getHevcLevel();
        if (videoInfo != null && level > 0 && level >= VcSystemInfo.getDefnLevel(definition)) {
            videoInfo.addExtraRequestParamsMap(KEY_HEVC_LEVEL, String.valueOf(level));
        }
    }

    /** Adds the platform and sdtfrom every request carries. */
    public static void dealRequestParams(TVK_PlayerVideoInfo videoInfo, TVK_UserInfo userInfo, long position) {
        if (videoInfo == null) {
            return;
        }
        videoInfo.addExtraRequestParamsMap("platform", PlayerStrategy.getPlatform());
        videoInfo.addExtraRequestParamsMap("sdtfrom", PlayerStrategy.getSdtfrom());
    }

    /** The extra request params for a definition: the HEVC level when the system level allows one. */
    public static Map<String, String> getExtraRequestParamsMap(String definition, int sysLevel) {
        Map<String, String> params = new HashMap<String, String>();
        if (sysLevel > 0 && sysLevel >= VcSystemInfo.getDefnLevel(definition)) {
            params.put(KEY_HEVC_LEVEL, String.valueOf(sysLevel));
        }
        return params;
    }
}
