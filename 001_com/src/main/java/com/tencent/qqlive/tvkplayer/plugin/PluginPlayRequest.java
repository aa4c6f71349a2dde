package com.tencent.qqlive.tvkplayer.plugin;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * 播放请求信息
 */
public class PluginPlayRequest
{
    public TVKPlayerVideoInfo playerVideoInfo; ///< 播放器视频信息
    public TVKUserInfo userInfo; ///< 用户信息
    public String      vid;              ///< 播放vid
    public String      cid;              ///< 播放cid
    /**
     * Start position for playback; the code shows no time unit.
     */
    public long        startPosition;    ///< 开始播放位置
    public long        duration;         ///< 播放时长
    /**
     * How much of the video's end (the closing credits) is skipped, in milliseconds.
     */
    public long        skipEndMilsec;
    public String      definition;       ///< 播放清晰度
    public String      flowId;           ///< 播放流程id
}
