package com.tencent.qqlivetv.windowplayer.module.roll.modules;

import android.content.Context;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.view.StatusRollView;

/**
 * The roll module of a multi-angle video (MultiAngleHelper flag); RollModuleFactory picks it and StatusRollPresenter replaces it when
 * the kind of the playing video changes.
 */
public class MultiAngleRollModule extends RollModule {

    public MultiAngleRollModule(Context context, StatusRollView statusRollView, MediaPlayerManager playerManager,
                          PlayerContext playerContext, WindowHost windowHost) {
        super(context, statusRollView, playerManager, playerContext, windowHost);
    }
}
