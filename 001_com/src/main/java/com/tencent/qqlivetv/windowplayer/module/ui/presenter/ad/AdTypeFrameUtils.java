/*
 * Answers whether ads are showing in the player's current session, and reports an on-screen
 * frame's visibility and bounds to the ad SDK. The two status checks go through getDisplayStatus,
 * which returns NOT_DISPLAYED when the manager or its current session is missing.
 * notifyFrameStatus builds a map and hands it to notifyAdComponentStatus, which silently drops it
 * when the map is null or empty or no ad util is available.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import android.graphics.Rect;

import com.tencent.qqlive.tvkplayer.ad.logic.AdDisplayStatus;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import java.util.HashMap;
import java.util.Map;

import app.player2.MediaPlayerManager;
import app.player2.MediaPlayerSession;

public class AdTypeFrameUtils {
    /**
     * Both rects share the left/top corner (90, 652); the small one is 190 by 268 and the large
     * one is 240 by 338.
     */
    public static final Rect smallFrameRect = new Rect(90, 652, 280, 920);
    public static final Rect largeFrameRect = new Rect(90, 652, 330, 990);

    private static AdDisplayStatus getDisplayStatus(MediaPlayerManager viewModel, int adType) {
        AdDisplayStatus adDisplayStatus = AdDisplayStatus.NOT_DISPLAYED;
        if (viewModel == null) {
            return adDisplayStatus;
        }

        MediaPlayerSession data = viewModel.currentSession();
        if (data == null) {
            return adDisplayStatus;
        }

        adDisplayStatus = data.getAdDisplayStatus(adType);
        return adDisplayStatus;
    }

    public static boolean isSubTypeAdShowing(MediaPlayerManager viewModel) {
        // Type 9 counts only when it is showing and its status reports subtype 1; a null status
        // gives false.
        AdDisplayStatus adDisplayStatus = getDisplayStatus(viewModel, 9);
        return adDisplayStatus != null
                && adDisplayStatus.isShowing()
                && adDisplayStatus.getSubType() == 1;
    }

    public static boolean isAdShowing(MediaPlayerManager viewModel) {
        AdDisplayStatus adDisplayStatus = getDisplayStatus(viewModel, 5);
        return adDisplayStatus != null && adDisplayStatus.isShowing();
    }

    /**
     * Nothing is sent for a null or empty map or when AdManager returns no util.
     */
    private static void notifyAdComponentStatus(int componentType, Map<String, ?> status) {
        if (status == null) {
            return;
        }
        if (status.isEmpty()) {
            return;
        }
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil == null) {
            return;
        }
        adUtil.notifyAppComponentStatus(componentType, status);
    }

    public static void notifyFrameStatus(boolean visible, boolean smallFrame) {
        Map<String, Object> statusMap = new HashMap<>();
        // The flag is sent as 1 or 0 rather than as a boolean.
        statusMap.put("visible", visible? 1 : 0);
        statusMap.put("rect", smallFrame? smallFrameRect : largeFrameRect);
        notifyAdComponentStatus(1, statusMap);
    }

}
