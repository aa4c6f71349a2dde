package com.tencent.qqlivetv.windowplayer.module.roll;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.DefaultRollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.MultiAngleRollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.RollModule;
import com.tencent.qqlivetv.windowplayer.module.roll.modules.VipRollModule;
import com.tencent.qqlivetv.windowplayer.module.view.StatusRollView;

/**
 * Creates the roll module matching the playing video, in the order StatusRollPresenter checks
 * it: multi-angle first, then VIP, else the default one.
 */
public class RollModuleFactory {

    private RollModuleFactory() {
    }

    /**
     * Null without a player manager.
     */
    public static RollModule create(Context context, StatusRollView statusRollView, MediaPlayerManager playerManager,
                                    PlayerContext playerContext, WindowHost windowHost) {
        if (playerManager == null) {
            TVCommonLog.e("RollModuleFactory", "create: no player manager");
            return null;
        }
        TVMediaPlayerVideoInfo videoInfo = playerManager.getVideoInfo();
        if (MultiAngleHelper.getMultiAngleFlag(videoInfo)) {
            return new MultiAngleRollModule(context, statusRollView, playerManager, playerContext, windowHost);
        }
        if (videoInfo != null && videoInfo.isVipVideo()) {
            return new VipRollModule(context, statusRollView, playerManager, playerContext, windowHost);
        }
        return new DefaultRollModule(context, statusRollView, playerManager, playerContext, windowHost);
    }
}
