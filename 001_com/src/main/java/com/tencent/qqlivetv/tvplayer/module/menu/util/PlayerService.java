/*
 * Gives menu code access to the player from any thread. The context and context manager are
 * declared non-null, while the event bus, player manager and current video info may be null and
 * must be checked.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;

@AnyThread
public interface PlayerService {
    @NonNull
    Context getContext();

    @Nullable
    TVMediaPlayerEventBus getEventBus();

    @Nullable
    TVMediaPlayerMgr getPlayerManager();

    @NonNull
    MediaPlayerContextManager getContextManager();

    @Nullable
    TVMediaPlayerVideoInfo getCurrentVideoInfo();
}
