/*
 * Interface that gives menu code the player's manager, data source, context, event bus and video
 * info.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.content.Context;

import app.keys.EventBus2;
import app.player2.MediaPlayerManager;
import app.player.base.BasePlayerData;
import app.player4.PlayerVideoInfo;

public interface PlayerService {

    /**
     * 取得播放器管理类实例
     */
    public MediaPlayerManager getPlayerState();

    /**
     * 取得数据源
     */
    public BasePlayerData<?> getPlayerDataSource();

    public Context getContext();

    /**
     * 事件总线
     */
    public EventBus2 getEventBus();

    public PlayerVideoInfo getPlayerController();
}
