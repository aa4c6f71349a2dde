// Stand-in for the player SDK's ITVKProxyFactory: creates players, views and managers.
package com.tencent.qqlive.tvkplayer.bridge;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

/** Makes the SDK's objects. */
public interface ITVKProxyFactory {

    ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView);

    ITVKVideoViewBase createVideoView(Context context);

    ITVKVideoViewBase createVideoView(Context context, boolean useTextureView, boolean zOrderMediaOverlay);

    ITVKCacheMgr createCacheMgr();
}
