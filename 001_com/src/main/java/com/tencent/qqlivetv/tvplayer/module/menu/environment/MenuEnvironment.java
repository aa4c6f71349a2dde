package com.tencent.qqlivetv.tvplayer.module.menu.environment;

import android.content.Context;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

/**
 * What the window player's menu (MenuView) lends to the parts it builds once and keeps across
 * player rebinds (tab bar, third and extra menus): they read the player bound at the moment of the
 * call from here instead of holding it. The player, its bus and its video info may be null while
 * no player is bound.
 */
public interface MenuEnvironment {

    MediaPlayerManager getPlayerManager();

    PlayerContext getPlayerContext();

    Context getContext();

    TVMediaPlayerVideoInfo getVideoInfo();
}
