/*
 * Bundles the player-side video info, the SDK network video info and the playback URL for one
 * play.
 */
package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

/**
 * 播放视频信息
 */
public class PluginPlayInfo {
	public TVKPlayerVideoInfo playerVideoInfo; ///< 播放器视频信息
	public TVKNetVideoInfo    netVideoInfo; ///< sdk中视频信息
	public String             url; ///< 播放视频url
}
