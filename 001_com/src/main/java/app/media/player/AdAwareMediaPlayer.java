/*
 * Adds one entry point to the TVK player interface: opening an ad video from its vid, with user
 * info and start and end offsets in milliseconds.
 */
package app.media.player;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.tads.main.IVMindParamFetcher;

public interface AdAwareMediaPlayer extends ITVKMediaPlayer {
    void openAdMediaPlayer(Context context, IVMindParamFetcher ivMindParamFetcher, TVKPlayerVideoInfo tvkPlayerVideoInfo, TVKUserInfo info, long playBeforeMs, long playAfterMs);
}
