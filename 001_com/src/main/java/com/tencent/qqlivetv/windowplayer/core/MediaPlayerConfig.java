/*
 * Supplies player device and feature settings by overriding MediaPlayerConfig2 getters. Each
 * getter delegates to native device helpers, scene switches that default to false, definition
 * utilities, speed config or server config.
 */
package com.tencent.qqlivetv.windowplayer.core;

import app.scene.ClientSceneProxy;

import app.scene.ClientSceneEasterEggs;

import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;

import player.params2.HevcParamLogic;

public class MediaPlayerConfig extends MediaPlayerConfig2 {
    /**
     * 获取性能等级
     */
    @Override
    public int getDevLevel() {
        return AndroidNDKSyncHelper.getDevLevelStatic();
    }

    @Override
    public int getPlayerForceType() {
        return AndroidNDKSyncHelper.getPlayerForceType();
    }

    @Override
    public boolean isCloseDetail() {
        // This switch and the other ClientSceneEasterEggs switches read false when unset.
        return ClientSceneEasterEggs.isCfgEnable("is_close_detail_enable", false);
    }

    @Override
    public boolean isCloseStatusBar() {
        return ClientSceneEasterEggs.isCfgEnable("is_close_status_bar", false);
    }

    @Override
    public boolean isDefNeedLogin(String definitionId) {
        // Login is required exactly for the definitions PlayDefinitionUtils reports as VIP.
        return PlayDefinitionUtils.isVipDefinition(definitionId);
    }

    @Override
    public boolean isDisablePlayerEventBusPostAtFront() {
        return ClientSceneProxy.isPlayerEventBusPostAtFrontDisabled();
    }

    /**
     * 是否简易播放模式
     */
    @Override
    public boolean isSimplePlay() {
        return ClientSceneEasterEggs.isCfgEnable("is_simple_play_enable", false);
    }

    /**
     * @return true ： support, false：not support
     */
    @Override
    public boolean isSupport4kDefinition(boolean definitionSupport) {
        // If definitionSupport is false, the raw HEVC capability is returned. If it is true and
        // HEVC is capable, the server flag must also equal 1 and HEVC must not be disabled. For
        // example, an unset flag defaults to 0 and gives false.
        boolean supportHevc = HevcParamLogic.isHevcCapable();
        if (definitionSupport && supportHevc) {
            int hevcCap = ConfigManager.getInstance().getConfigWithFlag("def4K_tips_cfg", "not_surpport_flg", 0);
            supportHevc = 1 == hevcCap && !HevcParamLogic.isHevcCapDisabled();
        }
        return supportHevc;
    }

    /**
     * 是否支持调节倍速
     *
     * @return true ： support, false：not support
     */
    @Override
    public boolean isSupportPlaySpeed() {
        return PlaySpeedConfig.isEnabled();
    }
}
