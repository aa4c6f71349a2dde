// Stand-in for the older player SDK's TVK_IProxyFactory: creates players and views.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/** Makes the older SDK's players and views. */
public interface TVK_IProxyFactory {

    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);

    IVideoViewBase createVideoView(Context context);

    IVideoViewBase createVideoView(Context context, boolean useTextureView, boolean zOrderMediaOverlay);
}
